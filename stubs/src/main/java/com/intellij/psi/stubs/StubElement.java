// Stand-in for the host platform: a node of a stub tree.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface StubElement<T extends PsiElement> {
  IStubElementType getStubType();

  default IElementType getElementType() {
    return getStubType();
  }

  StubElement getParentStub();

  @NotNull
  List<StubElement> getChildrenStubs();

  T getPsi();
}
