/*
 * Postfix template that surrounds a boolean Go expression with an if statement, reusing the
 * platform's if-template flow with a Go-specific expression selector and surrounder.
 */
package com.selradex.postfix;

import com.selradex.editor.surround.GoWithIfExpressionSurrounder;
import com.selradex.psi.GoExpression;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.template.postfix.templates.IfPostfixTemplateBase;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class GoIfStatementPostfixTemplate extends IfPostfixTemplateBase {
  public GoIfStatementPostfixTemplate() {
    // Only GoExpression elements whose Go type GoTypeUtil reports as boolean pass the filter,
    // which is wrapped by selectorTopmost.
    super(GoPostfixTemplateProvider.POSTFIX_PSI_INFO, GoPostfixTemplateProvider
      .selectorTopmost(e -> e instanceof GoExpression && GoTypeUtil.isBoolean(((GoExpression)e).getGoType(null)))
    );
  }

  @NotNull
  @Override
  protected Surrounder getSurrounder() {
    // A new surrounder is created on each call and builds the if statement around the chosen
    // expression.
    return new GoWithIfExpressionSurrounder();
  }
}
