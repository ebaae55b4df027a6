/*
 * Expression that wraps a single literal operand, annotated as always present.
 */
package com.selradex.template.psi;

import org.jetbrains.annotations.NotNull;

public interface GoTemplateLiteralExpr extends GoTemplateExpression {
  @NotNull
  GoTemplateLiteral getLiteral();
}
