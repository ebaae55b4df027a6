package com.selradex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An element whose direct children are a statement list: a block, a case clause, a comm clause.
 */
public interface GoStatementsHolder extends GoCompositeElement {
  @NotNull
  List<GoStatement> getStatementList();
}
