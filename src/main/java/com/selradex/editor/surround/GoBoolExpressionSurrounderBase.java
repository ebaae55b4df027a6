/*
 * Shared base for surround templates that apply only to a boolean-typed Go expression.
 * isApplicable checks the expression from getExpression against GoTypeUtil.isBoolean, and
 * subclasses call surroundExpressionWithIfElse to swap that expression for an if statement whose
 * condition is the expression's text, getting back the caret range to use.
 */
package com.selradex.editor.surround;

import com.selradex.psi.GoBlock;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoIfStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoBoolExpressionSurrounderBase extends GoExpressionSurrounder {
  @Override
  public boolean isApplicable(@NotNull PsiElement[] elements) {
    GoExpression expr = getExpression(elements);
    return expr != null && GoTypeUtil.isBoolean(expr.getGoType(null));
  }
  
  /**
   * Returns null when no expression is found; otherwise the returned range is empty and marks
   * where the caret should go.
   */
  @Nullable
  protected TextRange surroundExpressionWithIfElse(@NotNull Editor editor, 
                                                   @NotNull PsiElement[] elements, 
                                                   boolean generateElse) {
    GoExpression expr = getExpression(elements);
    if (expr == null) return null;
    String condition = expr.getText();
    // The body holds the placeholder statement s so the block has a statement whose position can
    // be found after formatting; an empty else body is requested only when generateElse is set,
    // and null is passed otherwise.
    GoIfStatement ifStatement = GoElementFactory.createIfStatement(expr.getProject(), condition, "s", generateElse ? "" : null);
    
    PsiElement replaced = expr.replace(ifStatement);
    CodeEditUtil.markToReformat(replaced.getNode(), true);
    // End of the new if statement, used as the caret position when no placeholder statement can be
    // found.
    int endOffset = replaced.getTextRange().getEndOffset();
    GoBlock block = replaced instanceof GoIfStatement ? ((GoIfStatement)replaced).getBlock() : null;
    if (block != null) {
      // Runs the pending reformat so the block's offsets match the final text; the restored block
      // can come back null, which the next line checks.
      block = (GoBlock)CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(block);
      GoStatement firstStatement = block != null ? ContainerUtil.getFirstItem(block.getStatementList()) : null;
      if (firstStatement != null) {
        // remove the placeholder statement and leave the caret in its place
        TextRange range = firstStatement.getTextRange();
        editor.getDocument().deleteString(range.getStartOffset(), range.getEndOffset());
        return TextRange.from(range.getStartOffset(), 0);
      }
    }
    return TextRange.create(endOffset, endOffset);
  }
}
