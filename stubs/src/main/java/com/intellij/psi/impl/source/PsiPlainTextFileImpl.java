// Stand-in for the host platform: a file of a type without a parser: one text leaf.
package com.intellij.psi.impl.source;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiPlainTextFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public class PsiPlainTextFileImpl extends PsiFileImpl implements PsiPlainTextFile {
  /**
   * These element types are defined by this stub itself; the platform takes the plain text file
   * and token types from PlainTextTokenTypes.
   */
  public static final IFileElementType PLAIN_TEXT_FILE = new IFileElementType("PLAIN_TEXT_FILE", Language.ANY);
  public static final IElementType PLAIN_TEXT = new IElementType("PLAIN_TEXT", Language.ANY);

  public PsiPlainTextFileImpl(@NotNull FileViewProvider viewProvider) {
    super(PLAIN_TEXT_FILE, PLAIN_TEXT_FILE, viewProvider);
  }

  @NotNull
  @Override
  protected FileElement buildTree(@NotNull CharSequence text) {
    FileElement root = new FileElement(PLAIN_TEXT_FILE, null);
    if (text.length() > 0) root.rawAddChild(new LeafPsiElement(PLAIN_TEXT, text));
    root.setPsi(this);
    return root;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitPlainTextFile(this);
  }

  @Override
  public String toString() {
    return "PsiFile(plain text):" + getName();
  }
}
