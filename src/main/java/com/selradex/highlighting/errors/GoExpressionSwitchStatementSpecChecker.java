/*
 * Walks the case clauses in order with one flag, so the first default is accepted and each later
 * default keyword is reported; three defaults give two errors.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoExprCaseClause;
import com.selradex.psi.GoExprSwitchStatement;

import org.jetbrains.annotations.NotNull;

/**
 * An expression switch has at most one default clause.
 */
public class GoExpressionSwitchStatementSpecChecker extends GoSpecChecker {
  public GoExpressionSwitchStatementSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoExprSwitchStatement o) {
    boolean seenDefault = false;
    for (GoExprCaseClause clause : o.getExprCaseClauseList()) {
      if (clause.getDefault() == null) continue;
      // The flag is set after the test, so only defaults after the first are reported.
      if (seenDefault) {
        error(clause.getDefault(), "go.error.annotator.multiple.defaults.in.switch");
      }
      seenDefault = true;
    }
  }
}
