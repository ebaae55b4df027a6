/*
 * Simple statement whose four parts (left-hand list, short var declaration, inner statement and
 * expression) are each nullable.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoSimpleStatement extends GoStatement {
  @Nullable
  GoLeftHandExprList getLeftHandExprList();

  @Nullable
  GoShortVarDeclaration getShortVarDeclaration();

  @Nullable
  GoStatement getStatement();

  @Nullable
  GoExpression getExpression();
}
