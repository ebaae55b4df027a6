/*
 * Registers three basic-completion rules, each pairing a pattern over identifier leaves with a
 * provider of a fixed keyword set at one priority. Statement keywords go where an unqualified
 * reference starts a statement directly inside a block, declaration keywords where the identifier
 * opens an error element directly under the file, and "if" where the nearest earlier leaf, past
 * whitespace and comments, is "else". The patterns only test the tree around the caret's leaf; the
 * providers supply the items.
 */
package com.selradex.completion;

import com.selradex.GoTypes;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoStatement;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers Go's keywords where the grammar allows them: statements at a statement start, declarations
 * at the top level and "if" after "else".
 */
public class GoKeywordCompletionContributor extends CompletionContributor {
  /**
   * One priority for all three keyword sets, so they rank alike among other items.
   */
  private static final int KEYWORD_PRIORITY = 20;

  public GoKeywordCompletionContributor() {
    extend(CompletionType.BASIC, insideBlockPattern(GoTypes.IDENTIFIER),
           new GoKeywordCompletionProvider(KEYWORD_PRIORITY, "break", "const", "continue", "defer", "for", "go", "goto", "if",
                                           "return", "select", "switch", "type", "var"));
    // Matches an identifier that is the first child of an error element sitting directly in the
    // file, which is where this pattern expects an unfinished top-level word.
    extend(CompletionType.BASIC, leafPattern("topLevel", leaf -> leaf.getParent() instanceof PsiErrorElement &&
                                                                 leaf.getParent().getFirstChild() == leaf &&
                                                                 leaf.getParent().getParent() instanceof GoFile),
           new GoKeywordCompletionProvider(KEYWORD_PRIORITY, "const", "func", "import", "type", "var"));
    extend(CompletionType.BASIC, leafPattern("afterElse", leaf -> {
      PsiElement prev = PsiTreeUtil.prevLeaf(leaf, true);
      while (prev instanceof PsiWhiteSpace || prev instanceof PsiComment) prev = PsiTreeUtil.prevLeaf(prev, true);
      return prev != null && prev.getNode().getElementType() == GoTypes.ELSE;
    }), new GoKeywordCompletionProvider(KEYWORD_PRIORITY, "if"));
  }

  /**
   * An identifier leaf the condition accepts.
   */
  @NotNull
  private static ElementPattern<PsiElement> leafPattern(@NotNull String name, @NotNull Predicate<PsiElement> condition) {
    return PlatformPatterns.psiElement(PsiElement.class).with(new PatternCondition<PsiElement>(name) {
      @Override
      public boolean accepts(@NotNull PsiElement leaf, ProcessingContext context) {
        // The node check runs first so leaves without a node fail instead of throwing, and the
        // cheap identifier test runs before the given condition.
        return leaf.getNode() != null && leaf.getNode().getElementType() == GoTypes.IDENTIFIER && condition.test(leaf);
      }
    });
  }

  /**
   * A leaf of the given type that is an unqualified reference starting a statement of a block,
   * i.e. where a statement keyword may be typed: "func f() { ret| }".
   */
  @NotNull
  public static ElementPattern<PsiElement> insideBlockPattern(@NotNull IElementType tokenType) {
    return new ElementPattern<PsiElement>() {
      @Override
      public boolean accepts(@Nullable Object o) {
        return accepts(o, new ProcessingContext());
      }

      @Override
      public boolean accepts(@Nullable Object o, ProcessingContext context) {
        if (!(o instanceof PsiElement)) return false;
        PsiElement leaf = (PsiElement)o;
        if (leaf.getNode() == null || leaf.getNode().getElementType() != tokenType) return false;
        PsiElement parent = leaf.getParent();
        // A qualifier, as in "x.ret|", means a selector, where no statement keyword can go.
        if (!(parent instanceof GoReferenceExpression) || ((GoReferenceExpression)parent).getQualifier() != null) return false;
        GoStatement statement = PsiTreeUtil.getParentOfType(leaf, GoStatement.class);
        // The statement must begin at the leaf and sit directly in a block: in "x := ret|" the
        // enclosing statement starts at "x", so no keywords are offered.
        return statement != null &&
               statement.getTextRange().getStartOffset() == leaf.getTextRange().getStartOffset() &&
               statement.getParent() instanceof GoBlock;
      }
    };
  }
}
