// Stand-in for the host platform: a built stub tree.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class StubTree {
  private final PsiFileStub myRoot;

  public StubTree(@NotNull PsiFileStub root) {
    myRoot = root;
  }

  @NotNull
  public PsiFileStub getRoot() {
    return myRoot;
  }

  private static void collect(@NotNull StubElement<?> stub, @NotNull List<StubElement<?>> result) {
    result.add(stub);
    for (StubElement<?> child : stub.getChildrenStubs()) collect(child, result);
  }
}
