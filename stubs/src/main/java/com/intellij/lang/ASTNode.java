// Stand-in for the host platform: a node of the syntax tree.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declares a subset of the platform's ASTNode, which also has addChildren,
 * replaceAllChildrenToChildrenOf and the copyable user data accessors.
 */
public interface ASTNode extends UserDataHolder {
  ASTNode[] EMPTY_ARRAY = new ASTNode[0];

  @NotNull
  IElementType getElementType();

  @NotNull
  String getText();

  @NotNull
  CharSequence getChars();

  boolean textContains(char c);

  int getStartOffset();

  int getTextLength();

  @NotNull
  TextRange getTextRange();

  int getStartOffsetInParent();

  @Nullable
  ASTNode getTreeParent();

  @Nullable
  ASTNode getFirstChildNode();

  @Nullable
  ASTNode getLastChildNode();

  @Nullable
  ASTNode getTreeNext();

  @Nullable
  ASTNode getTreePrev();

  @NotNull
  ASTNode[] getChildren(@Nullable TokenSet filter);

  void addChild(@NotNull ASTNode child, @Nullable ASTNode anchorBefore);

  void addLeaf(@NotNull IElementType leafType, @NotNull CharSequence leafText, @Nullable ASTNode anchorBefore);

  void removeChild(@NotNull ASTNode child);

  void removeRange(@NotNull ASTNode firstNodeToRemove, @Nullable ASTNode firstNodeToKeep);

  void replaceChild(@NotNull ASTNode oldChild, @NotNull ASTNode newChild);

  @NotNull
  Object clone();

  @NotNull
  ASTNode copyElement();

  @Nullable
  ASTNode findLeafElementAt(int offset);

  @Nullable
  ASTNode findChildByType(@NotNull IElementType type);

  @Nullable
  ASTNode findChildByType(@NotNull IElementType type, @Nullable ASTNode anchor);

  @Nullable
  ASTNode findChildByType(@NotNull TokenSet typesSet);

  @Nullable
  ASTNode findChildByType(@NotNull TokenSet typesSet, @Nullable ASTNode anchor);

  PsiElement getPsi();

  <T extends PsiElement> T getPsi(@NotNull Class<T> clazz);
}
