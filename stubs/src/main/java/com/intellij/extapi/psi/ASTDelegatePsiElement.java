// Stand-in for the host platform: a PSI element over a syntax tree node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.SharedPsiImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Takes the language, parent and children of a PSI element from its syntax node, which each
 * subclass supplies.
 */
public abstract class ASTDelegatePsiElement extends PsiElementBase {
  @NotNull
  @Override
  public abstract ASTNode getNode();

  @NotNull
  @Override
  public Language getLanguage() {
    return getNode().getElementType().getLanguage();
  }

  /** The PSI of the composite child nodes (tokens are left out, as in the host). */
  @NotNull
  @Override
  public PsiElement[] getChildren() {
    return SharedPsiImpl.getChildren(this, false);
  }

  @Override
  public PsiElement getParent() {
    return SharedPsiImpl.getParent(this);
  }

  @Nullable
  protected PsiElement findChildByType(@NotNull IElementType type) {
    ASTNode node = getNode().findChildByType(type);
    return node == null ? null : node.getPsi();
  }

  @Nullable
  protected PsiElement findChildByType(@NotNull TokenSet types) {
    ASTNode node = getNode().findChildByType(types);
    return node == null ? null : node.getPsi();
  }

  @NotNull
  protected PsiElement findNotNullChildByType(@NotNull IElementType type) {
    return notNullChild(findChildByType(type));
  }

  @NotNull
  protected PsiElement findNotNullChildByType(@NotNull TokenSet types) {
    return notNullChild(findChildByType(types));
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
  }
}
