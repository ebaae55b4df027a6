/*
 * Expression node that applies a field chain to an expression; both children are non-null.
 */
package com.selradex.template.psi;

import org.jetbrains.annotations.NotNull;

public interface GoTemplateFieldChainExpr extends GoTemplateExpression {

  @NotNull
  GoTemplateExpression getExpression();

  @NotNull
  GoTemplateFieldChain getFieldChain();

}
