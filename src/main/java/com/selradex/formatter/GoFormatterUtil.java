/*
 * Helpers the Go formatter uses to inspect PSI. They count matching ancestors up to a bound, count
 * line breaks between siblings, and test whether an element starts a line or holds only comments
 * and whitespace. isMultiline treats an element as multiline if its text already contains a
 * newline or if MultilineChecker, walking its subtree, finds a construct too large or too nested
 * to stay on one line. The checker's limits on types and functions rely on countParents and
 * countEssentialChildren.
 */
package com.selradex.formatter;

import com.selradex.GoTypes;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoCompositeElement;
import com.selradex.psi.GoExprSwitchStatement;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoRecursiveVisitor;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoTopLevelDeclaration;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSwitchStatement;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoFormatterUtil {
  /**
   * Walks up the parent chain from o and stops before reaching ancestor. It then appends ancestor
   * itself and counts the elements that satisfy condition. If o is not under ancestor, the walk
   * runs to the root and ancestor is still appended.
   */
  public static int countParents(@NotNull PsiElement o, @NotNull PsiElement ancestor, @NotNull Condition<PsiElement> condition) {
    return GoPsiImplUtil.goTraverser().api.parents(o)
                        .takeWhile((PsiElement e) -> e != ancestor).append(ancestor)
                        .filter(condition)
                        .size();
  }

  public static boolean consistsOfCommentsAndWhitespaces(@NotNull PsiElement e) {
    // The answer is cached on e and depends on e, so it is recomputed when e changes. An element
    // with no children yields true.
    return CachedValuesManager.getCachedValue(e, () -> {
      for (PsiElement element : e.getChildren()) {
        if (!(element instanceof PsiWhiteSpace) && !(element instanceof PsiComment)) {
          return CachedValueProvider.Result.create(false, e);
        }
      }

      return CachedValueProvider.Result.create(true, e);
    });
  }

  private static int countEssentialChildren(@Nullable PsiElement o) {
    if (o instanceof GoInterfaceType) return ((GoInterfaceType)o).getMethodSpecList().size();
    if (o instanceof GoStructType) return ((GoStructType)o).getFieldDeclarationList().size();
    if (o instanceof GoBlock) return ((GoBlock)o).getStatementList().size();

    // Returns -1 for null or any other element kind. The callers' greater-than comparisons are
    // then always false, so unknown kinds never force multiline.
    return -1;
  }

  private static boolean isMultilineHeavy(@NotNull PsiElement element, @NotNull GoFormattingRules formattingRules) {
    MultilineChecker checker = new MultilineChecker(element, formattingRules);
    element.accept(checker);
    return checker.isMultiline;
  }

  static int countNewLinesBetween(@NotNull PsiElement firstSibling, @NotNull PsiElement secondSibling) {
    PsiElement parent = firstSibling.getParent();
    // Elements under different parents are never compared, and 0 is returned for them.
    if (parent == null || !parent.equals(secondSibling.getParent())) return 0;

    int result = 0;

    PsiElement e = firstSibling.getNextSibling();
    while (e != secondSibling) {
      // The end of the sibling list was reached without meeting secondSibling, for example when it
      // comes before firstSibling, so 0 is returned.
      if (e == null) return 0;

      if (e instanceof PsiWhiteSpace || e instanceof PsiComment) {
        // Newlines inside comments count too. For the text "a\n\n// c\nb" between a and b, this
        // gives 2 + 0 + 1 = 3.
        result += StringUtil.countNewLines(e.getText());
      }

      e = e.getNextSibling();
    }

    return result;
  }

  static boolean isMultiline(@Nullable PsiElement e, @NotNull GoFormattingRules formattingRules) {
    return e != null && (e.textContains('\n') || isMultilineHeavy(e, formattingRules));
  }

  public static boolean isFirstElementOnLine(@Nullable PsiElement element) {
    if (element == null) return false;

    // Steps back over non-empty leaves. A non-whitespace leaf met before any newline means
    // something precedes the element on its line. Reaching the file start counts as first on the
    // line.
    while ((element = PsiTreeUtil.prevLeaf(element, true)) != null) {
      if (!(element instanceof PsiWhiteSpace)) return false;
      if (element.textContains('\n')) return true;
    }

    return true;
  }

  /**
   * Visits a subtree and sets isMultiline once any rule fires. Only the first rule it reaches has
   * an effect, because later visits and rules only ever set the flag to true.
   */
  private static class MultilineChecker extends GoRecursiveVisitor {
    private final static TokenSet MULTILINE_STATEMENTS =
      TokenSet.create(GoTypes.BLOCK, GoTypes.SWITCH, GoTypes.IF_STATEMENT, GoTypes.LABELED_STATEMENT, GoTypes.FOR_STATEMENT);

    private final static int ONE_LINE_TYPE_DEPTH = 3;
    private final static int ONE_LINE_FUNC_DEPTH = 6;
    /**
     * Limits for one-line forms: nesting depth of types, nesting depth of functions, and the
     * number of statements in a function body.
     */
    private final static int ONE_LINE_BLOCK_WIDTH = 5;

    private final PsiElement myAncestor;
    @NotNull
    private final GoFormattingRules myFormattingRules;

    private boolean isMultiline;

    private MultilineChecker(@NotNull PsiElement element, @NotNull GoFormattingRules formattingRules) {
      myAncestor = element;
      myFormattingRules = formattingRules;
    }

    @Override
    public void visitCompositeElement(@NotNull GoCompositeElement o) {
      if (isMultiline) return;
      super.visitCompositeElement(o);

      ASTNode node = o.getNode();
      IElementType type = node == null ? null : node.getElementType();
      // Runs after the children are visited. A block whose parent owns a signature, such as a
      // function literal's body, is exempt here and is judged by visitSignatureOwner instead.
      if (MULTILINE_STATEMENTS.contains(type) && !(o.getParent() instanceof GoSignatureOwner)) {
        isMultiline = true;
      }
    }

    @Override
    public void visitInterfaceType(@NotNull GoInterfaceType o) {
      super.visitInterfaceType(o);
      // Under newer rules an interface with one method spec, like interface{fmt.Stringer}, may
      // stay on one line. Otherwise any method forces multiline.
      checkForMultiline(o, myFormattingRules.allowOnelineInterfaces() ? 1 : 0);
    }

    @Override
    public void visitStructType(@NotNull GoStructType o) {
      super.visitStructType(o);
      checkForMultiline(o, 1);
    }

    private void checkForMultiline(@NotNull GoType o, int allowedChildrenCount) {
      if (countEssentialChildren(o) > allowedChildrenCount ||
          countParents(o, myAncestor, e -> e instanceof GoType && !(e instanceof GoSpecType)) > ONE_LINE_TYPE_DEPTH) {
        isMultiline = true;
      }
    }

    @Override
    public void visitSignature(@NotNull GoSignature o) {
      super.visitSignature(o);
      PsiElement parent = o.getParent();
      if (parent instanceof GoSignatureOwner) {
        visitSignatureOwner((GoSignatureOwner)parent);
      }
    }

    @Override
    public void visitTopLevelDeclaration(@NotNull GoTopLevelDeclaration o) {
      super.visitTopLevelDeclaration(o);
      if (o instanceof GoFunctionOrMethodDeclaration) return;

      ASTNode node = o.getNode();
      if (node == null) return;

      ASTNode[] parens = node.getChildren(TokenSet.create(GoTypes.LPAREN, GoTypes.RPAREN));
      // Non-function declarations written as a parenthesized, non-empty group, such as a grouped
      // var, are always multiline.
      if (parens.length == 2 && o.getChildren().length != 0) {
        isMultiline = true;
      }
    }

    private void visitSignatureOwner(@NotNull GoSignatureOwner o) {
      // More than 5 statements in the body, or functions nested more than 6 deep, force multiline.
      // A missing body yields -1 and passes.
      if (countEssentialChildren(o.getBlockIfExists()) > ONE_LINE_BLOCK_WIDTH ||
          countParents(o, myAncestor, GoSignatureOwner.class::isInstance) > ONE_LINE_FUNC_DEPTH) {
        isMultiline = true;
      }
    }

    @Override
    public void visitExprSwitchStatement(@NotNull GoExprSwitchStatement o) {
      // Switch statements are never kept on one line, whatever their size.
      isMultiline = true;
    }

    @Override
    public void visitTypeSwitchStatement(@NotNull GoTypeSwitchStatement o) {
      isMultiline = true;
    }
  }
}
