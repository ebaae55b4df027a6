/*
 * Replaces a Go expression with a boolean literal given as text. When the expression is an operand
 * that the literal would make redundant in its enclosing `&&` or `||`, the whole binary expression
 * collapses to the other operand instead. `getText` labels the fix from the live element, and
 * `invoke` performs the edit.
 */
package com.selradex.quickfix;

import com.selradex.psi.GoAndExpr;
import com.selradex.psi.GoBinaryExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoOrExpr;
import com.selradex.psi.impl.GoElementFactory;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class GoSimplifyExpressionToBooleanLiteralQuickFix extends LocalQuickFixOnPsiElement {
  @NotNull public static final String QUICKFIX_NAME = "Simplify condition";
  private final String simplifyTo;

  public GoSimplifyExpressionToBooleanLiteralQuickFix(GoExpression expression, String simplifyTo) {
    super(expression);
    this.simplifyTo = simplifyTo;
  }

  @NotNull
  @Override
  public String getText() {
    PsiElement element = getStartElement();
    // Quotes the element's current text only while it is still valid, because a stale element's
    // text cannot be trusted; otherwise a generic label is used.
    return element != null && element.isValid() ? "Simplify '" + element.getText() + "' to '" + simplifyTo + "'" : "Simplify to '" + simplifyTo + "'";
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return QUICKFIX_NAME;
  }

  @Override
  public void invoke(
    @NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    if (startElement instanceof GoExpression && startElement.isValid()) {
      GoBinaryExpr parent = ObjectUtils.tryCast(startElement.getParent(), GoBinaryExpr.class);
      // A `true` operand of `&&` or a `false` operand of `||` adds nothing. For example, `a && x`
      // with x simplified to "true" becomes just `a`; the match ignores case.
      if ("true".equalsIgnoreCase(simplifyTo) && parent instanceof GoAndExpr ||
          "false".equalsIgnoreCase(simplifyTo) && parent instanceof GoOrExpr) {
        // The left operand can only be dropped when a right operand exists to replace the parent
        // with; otherwise control falls through to the plain literal replacement.
        if (parent.getLeft() == startElement && parent.getRight() != null) {
          parent.replace(parent.getRight());
          return;
        }
        else if (parent.getRight() == startElement) {
          parent.replace(parent.getLeft());
          return;
        }
      }
      // Reached for any other parent, or when the literal does not cancel out, such as `false`
      // inside `&&`.
      startElement.replace(GoElementFactory.createExpression(project, simplifyTo));
    }
  }
}
