// Stand-in for the host platform: the tree operations shared by all PSI elements that have a node.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class SharedPsiImpl {
  private SharedPsiImpl() {
  }

  @Nullable
  public static PsiElement psi(@Nullable ASTNode node) {
    return node == null ? null : node.getPsi();
  }

  @NotNull
  private static TreeElement node(@NotNull PsiElement element) {
    ASTNode node = element.getNode();
    if (!(node instanceof TreeElement)) throw new IncorrectOperationException("Element has no syntax tree node: " + element);
    return (TreeElement)node;
  }

  /** The first child of the element that is an instance of the class. */
  @Nullable
  public static <T> T findChildByClass(@NotNull PsiElement element, @NotNull Class<T> aClass) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  @NotNull
  public static PsiElement[] getChildren(@NotNull PsiElement element, boolean includeLeaves) {
    ASTNode node = element.getNode();
    if (node == null) return PsiElement.EMPTY_ARRAY;
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (includeLeaves || child instanceof CompositeElement) result.add(child.getPsi());
    }
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Nullable
  public static PsiElement getParent(@NotNull PsiElement element) {
    ASTNode node = element.getNode();
    if (node == null) return null;
    ASTNode parent = node.getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  @Nullable
  public static PsiFile getContainingFile(@NotNull PsiElement element) {
    ASTNode node = element.getNode();
    if (!(node instanceof TreeElement)) return null;
    FileElement root = ((TreeElement)node).getFileElement();
    return root == null ? null : root.getPsiFile();
  }

  @Nullable
  public static PsiReference findReferenceAt(@NotNull PsiElement element, int offset) {
    PsiElement leaf = element.findElementAt(offset);
    if (leaf == null) return null;
    int base = element.getTextRange().getStartOffset();
    for (PsiElement e = leaf; e != null; e = e.getParent()) {
      for (PsiReference reference : e.getReferences()) {
        int start = e.getTextRange().getStartOffset() - base + reference.getRangeInElement().getStartOffset();
        int end = e.getTextRange().getStartOffset() - base + reference.getRangeInElement().getEndOffset();
        if (start <= offset && offset <= end) return reference;
      }
      if (e == element) break;
    }
    return null;
  }

  public static boolean isValid(@NotNull PsiElement element) {
    ASTNode node = element.getNode();
    if (!(node instanceof TreeElement)) return false;
    FileElement root = ((TreeElement)node).getFileElement();
    if (root == null) return false;
    PsiFile file = root.getPsiFile();
    return file != null && file.isValid() && file.getNode() == root;
  }

  @NotNull
  private static TreeElement copyForInsert(@NotNull PsiElement element) {
    return node(element).copyElement();
  }

  @NotNull
  private static CompositeElement composite(@NotNull PsiElement parent) {
    TreeElement node = node(parent);
    if (!(node instanceof CompositeElement)) throw new IncorrectOperationException("Cannot add children to a leaf: " + parent);
    return (CompositeElement)node;
  }

  @NotNull
  public static PsiElement addBefore(@NotNull PsiElement parent, @NotNull PsiElement element, @Nullable PsiElement anchor) {
    CompositeElement parentNode = composite(parent);
    TreeElement copy = copyForInsert(element);
    parentNode.addChild(copy, anchor == null ? null : anchor.getNode());
    return keepTokensApart(copy, copy).getPsi();
  }

  @NotNull
  public static PsiElement addAfter(@NotNull PsiElement parent, @NotNull PsiElement element, @Nullable PsiElement anchor) {
    CompositeElement parentNode = composite(parent);
    TreeElement copy = copyForInsert(element);
    ASTNode before = anchor == null ? parentNode.getFirstChildNode() : anchor.getNode().getTreeNext();
    parentNode.addChild(copy, before);
    return keepTokensApart(copy, copy).getPsi();
  }

  @Nullable
  public static PsiElement addRange(@NotNull PsiElement parent, @NotNull PsiElement first, @NotNull PsiElement last,
                                    @Nullable PsiElement anchor, boolean before) {
    CompositeElement parentNode = composite(parent);
    List<TreeElement> copies = new ArrayList<>();
    for (PsiElement e = first; e != null; e = e.getNextSibling()) {
      copies.add(copyForInsert(e));
      if (e == last) break;
    }
    ASTNode anchorBefore;
    if (before) anchorBefore = anchor == null ? null : anchor.getNode();
    else anchorBefore = anchor == null ? parentNode.getFirstChildNode() : anchor.getNode().getTreeNext();
    for (TreeElement copy : copies) parentNode.addChild(copy, anchorBefore);
    return copies.isEmpty() ? null : keepTokensApart(copies.get(0), copies.get(copies.size() - 1)).getPsi();
  }

  public static void delete(@NotNull PsiElement element) {
    TreeElement node = node(element);
    CompositeElement parent = node.getTreeParent();
    if (parent == null) throw new IncorrectOperationException("Cannot delete the root: " + element);
    parent.removeChild(node);
  }

  public static void deleteChildRange(@NotNull PsiElement parent, @Nullable PsiElement first, @Nullable PsiElement last) {
    if (first == null || last == null) return;
    CompositeElement parentNode = composite(parent);
    parentNode.removeRange(first.getNode(), last.getNode().getTreeNext());
  }

  @NotNull
  public static PsiElement replace(@NotNull PsiElement element, @NotNull PsiElement newElement) {
    TreeElement node = node(element);
    CompositeElement parent = node.getTreeParent();
    if (parent == null) throw new IncorrectOperationException("Cannot replace the root: " + element);
    TreeElement copy = copyForInsert(newElement);
    parent.replaceChild(node, copy);
    return keepTokensApart(copy, copy).getPsi();
  }

  /**
   * As the host's edits do where the inserted nodes meet their neighbours: two white spaces become
   * one (the one with more blank lines, or both texts when neither has a blank line), and a line
   * break is put between two tokens that the language's parser definition says must be on
   * different lines (the text after a line comment would otherwise become part of the comment).
   * Returns the node that stands for the first inserted one.
   */
  @NotNull
  private static TreeElement keepTokensApart(@NotNull TreeElement first, @NotNull TreeElement last) {
    CompositeElement parent = first.getTreeParent();
    if (parent == null) return first;
    TreeElement result = first;
    TreeElement next = last.getTreeNext();
    if (next != null) {
      if (isWhiteSpace(last) && isWhiteSpace(next)) {
        TreeElement merged = mergeWhiteSpaces(last, next);
        if (first == last) result = merged;
        last = merged;
      }
      else if (mustBreakLine(lastLeaf(last), firstLeaf(next))) {
        parent.addChild(ASTFactory.whitespace("\n"), next);
      }
    }
    TreeElement prev = result.getTreePrev();
    if (prev != null) {
      if (isWhiteSpace(prev) && isWhiteSpace(result)) {
        result = mergeWhiteSpaces(prev, result);
      }
      else if (mustBreakLine(lastLeaf(prev), firstLeaf(result))) {
        parent.addChild(ASTFactory.whitespace("\n"), result);
      }
    }
    return result;
  }

  private static boolean isWhiteSpace(@NotNull ASTNode node) {
    return node.getPsi() instanceof PsiWhiteSpace;
  }

  /** Replaces two sibling white spaces by one and returns it. */
  @NotNull
  private static TreeElement mergeWhiteSpaces(@NotNull TreeElement left, @NotNull TreeElement right) {
    int leftBlankLines = Math.max(0, countNewLines(left.getText()) - 1);
    int rightBlankLines = Math.max(0, countNewLines(right.getText()) - 1);
    String text;
    if (leftBlankLines == 0 && rightBlankLines == 0) text = left.getText() + right.getText();
    else text = leftBlankLines < rightBlankLines ? right.getText() : left.getText();
    CompositeElement parent = left.getTreeParent();
    TreeElement merged = ASTFactory.whitespace(text);
    parent.addChild(merged, left);
    parent.removeChild(left);
    parent.removeChild(right);
    return merged;
  }

  private static int countNewLines(@NotNull String text) {
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') count++;
    }
    return count;
  }

  private static boolean mustBreakLine(@Nullable ASTNode left, @Nullable ASTNode right) {
    if (left == null || right == null) return false;
    if (left.getPsi() instanceof PsiWhiteSpace || right.getPsi() instanceof PsiWhiteSpace) return false;
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(left.getElementType().getLanguage());
    return definition != null && definition.spaceExistenceTypeBetweenTokens(left, right) == ParserDefinition.SpaceRequirements.MUST_LINE_BREAK;
  }

  @Nullable
  private static ASTNode firstLeaf(@NotNull ASTNode node) {
    while (node.getFirstChildNode() != null) node = node.getFirstChildNode();
    return node.getTextLength() > 0 || node.getFirstChildNode() == null ? node : null;
  }

  @Nullable
  private static ASTNode lastLeaf(@NotNull ASTNode node) {
    while (node.getLastChildNode() != null) node = node.getLastChildNode();
    return node;
  }
}
