// Stand-in for the host platform: the root node of a file's syntax tree; its PSI is the file.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.FileASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileElement extends LazyParseableElement implements FileASTNode {
  public FileElement(@NotNull IElementType type, @Nullable CharSequence text) {
    super(type, text);
  }

  @Override
  public PsiElement getPsi() {
    return getCachedPsi();
  }

  @Nullable
  public PsiFile getPsiFile() {
    PsiElement psi = getCachedPsi();
    return psi instanceof PsiFile ? (PsiFile)psi : null;
  }

  @NotNull
  @Override
  protected PsiElement createPsiNoLock() {
    throw new IllegalStateException("The file of a file element is set by the file");
  }

  /** Called after any change in this tree. */
  void fileChanged() {
    PsiElement psi = getCachedPsi();
    if (psi instanceof PsiFileImpl) ((PsiFileImpl)psi).treeChanged(this);
  }

  @NotNull
  @Override
  public CharSequence getText(boolean dummy) {
    return getText();
  }

  @Override
  public boolean isParsed() {
    return super.isParsed();
  }
}
