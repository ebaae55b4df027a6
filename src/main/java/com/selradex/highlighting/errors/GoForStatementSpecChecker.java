/*
 * Runs two independent checks on one for statement, the range clause's variable count and the for
 * clause's post statement.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoForClause;
import com.selradex.psi.GoForStatement;
import com.selradex.psi.GoRangeClause;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoStatement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A range clause has at most two iteration variables, and the post statement of a for clause may
 * not be a short variable declaration.
 */
public class GoForStatementSpecChecker extends GoSpecChecker {
  public GoForStatementSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoForStatement o) {
    GoRangeClause range = o.getRangeClause();
    if (range != null) {
      // With ":=" the definitions are counted, otherwise the left-hand expressions, so "for a, b,
      // c := range x" counts three and is reported.
      int variables = range.getVarAssign() != null ? range.getVarDefinitionList().size() : range.getLeftExpressionsList().size();
      if (variables > 2) {
        error(range, "go.error.annotator.range.clause.permits.at.most.two.iteration.variables");
      }
    }
    GoForClause clause = o.getForClause();
    if (clause != null) {
      GoStatement post = clause.getPostStatement();
      // A post statement such as "i := 0" is reported; assignments and increments there pass.
      if (post instanceof GoSimpleStatement && ((GoSimpleStatement)post).getShortVarDeclaration() != null) {
        error(post, "go.error.annotator.cannot.declare.in.post.statement.of.for.loop");
      }
    }
  }
}
