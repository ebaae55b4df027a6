// Stand-in for the host platform: builds the stub tree of a file.
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface StubBuilder {
  StubElement buildStubTree(@NotNull PsiFile file);

  boolean skipChildProcessingWhenBuildingStubs(@NotNull ASTNode parent, @NotNull ASTNode node);
}
