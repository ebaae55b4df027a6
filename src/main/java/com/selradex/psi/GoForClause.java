/*
 * Three-part for loop header: optional init and post statements around an optional condition
 * expression, plus the full statement list.
 */
package com.selradex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoForClause extends GoCompositeElement {
  @Nullable
  GoExpression getExpression();

  @NotNull
  List<GoStatement> getStatementList();

  @Nullable
  GoStatement getInitStatement();

  @Nullable
  GoStatement getPostStatement();
}
