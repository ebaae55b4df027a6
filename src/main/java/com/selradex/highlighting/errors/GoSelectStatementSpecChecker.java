/*
 * Reports each default case of a select statement after the first. run walks the clauses in order
 * and skips any whose case is missing or not default; the first default only sets the flag, so
 * with three defaults the second and third are reported.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoCommCase;
import com.selradex.psi.GoCommClause;
import com.selradex.psi.GoSelectStatement;

import org.jetbrains.annotations.NotNull;

/**
 * A select statement has at most one default case.
 */
public class GoSelectStatementSpecChecker extends GoSpecChecker {
  public GoSelectStatementSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoSelectStatement o) {
    boolean seenDefault = false;
    for (GoCommClause clause : o.getCommClauseList()) {
      GoCommCase commCase = clause.getCommCase();
      if (commCase == null || commCase.getDefault() == null) continue;
      if (seenDefault) {
        error(commCase.getDefault(), "go.error.annotator.multiple.defaults.in.select");
      }
      seenDefault = true;
    }
  }
}
