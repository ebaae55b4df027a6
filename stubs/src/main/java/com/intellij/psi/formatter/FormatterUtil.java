// Stand-in for the host platform: tree helpers used around formatting.
package com.intellij.psi.formatter;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FormatterUtil {
  private FormatterUtil() {
  }

  /**
   * A null node counts as whitespace here, while the platform's method returns false for null.
   */
  public static boolean isWhitespaceOrEmpty(@Nullable ASTNode node) {
    return node == null || node.getPsi() instanceof PsiWhiteSpace || node.getTextLength() == 0;
  }

  @Nullable
  public static ASTNode getPreviousNonWhitespaceSibling(@Nullable ASTNode node) {
    ASTNode prev = node == null ? null : node.getTreePrev();
    while (prev != null && isWhitespaceOrEmpty(prev)) prev = prev.getTreePrev();
    return prev;
  }

  @Nullable
  public static ASTNode getNextNonWhitespaceSibling(@Nullable ASTNode node) {
    ASTNode next = node == null ? null : node.getTreeNext();
    while (next != null && isWhitespaceOrEmpty(next)) next = next.getTreeNext();
    return next;
  }

  @Nullable
  public static ASTNode getPreviousLeaf(@Nullable ASTNode node) {
    if (node == null) return null;
    for (ASTNode e = node; e != null; e = e.getTreeParent()) {
      ASTNode prev = e.getTreePrev();
      if (prev != null) {
        while (prev.getLastChildNode() != null) prev = prev.getLastChildNode();
        return prev;
      }
    }
    return null;
  }

  @Nullable
  public static ASTNode getPreviousNonWhitespaceLeaf(@Nullable ASTNode node) {
    ASTNode leaf = getPreviousLeaf(node);
    while (leaf != null && isWhitespaceOrEmpty(leaf)) leaf = getPreviousLeaf(leaf);
    return leaf;
  }

  /** The next sibling of the node, or of the nearest ancestor that has one. */
  @Nullable
  public static ASTNode getNext(@Nullable ASTNode node, @NotNull IElementType... typesToIgnore) {
    if (node == null) return null;
    for (ASTNode e = node; e != null; e = e.getTreeParent()) {
      ASTNode next = e.getTreeNext();
      while (next != null && isOneOf(next, typesToIgnore)) next = next.getTreeNext();
      if (next != null) return next;
    }
    return null;
  }

  private static boolean isOneOf(@NotNull ASTNode node, @NotNull IElementType[] types) {
    for (IElementType type : types) if (node.getElementType() == type) return true;
    return false;
  }

  public static boolean containsWhiteSpacesOnly(@Nullable ASTNode node) {
    if (node == null) return false;
    if (node.getPsi() instanceof PsiWhiteSpace) return true;
    if (node.getPsi() instanceof PsiComment) return false;
    if (node.getFirstChildNode() == null) return node.getText().trim().isEmpty();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!containsWhiteSpacesOnly(child)) return false;
    }
    return true;
  }
}
