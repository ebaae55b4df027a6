package com.selradex.completion;

import com.selradex.psi.GoBlock;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoStatement;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoKeywordCompletionContributor {
  private GoKeywordCompletionContributor() {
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
        if (!(parent instanceof GoReferenceExpression) || ((GoReferenceExpression)parent).getQualifier() != null) return false;
        GoStatement statement = PsiTreeUtil.getParentOfType(leaf, GoStatement.class);
        return statement != null &&
               statement.getTextRange().getStartOffset() == leaf.getTextRange().getStartOffset() &&
               statement.getParent() instanceof GoBlock;
      }
    };
  }
}
