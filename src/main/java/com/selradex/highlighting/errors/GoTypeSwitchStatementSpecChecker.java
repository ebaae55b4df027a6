package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoReferenceExpressionBase;
import com.selradex.psi.GoTypeCaseClause;
import com.selradex.psi.GoTypeSwitchGuard;
import com.selradex.psi.GoTypeSwitchStatement;
import com.selradex.psi.GoVarDefinition;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A type switch has at most one default clause, and a variable its guard declares ("switch v :=
 * x.(type)") must be used in at least one clause.
 */
public class GoTypeSwitchStatementSpecChecker extends GoSpecChecker {
  public GoTypeSwitchStatementSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoTypeSwitchStatement o) {
    boolean seenDefault = false;
    for (GoTypeCaseClause clause : o.getTypeCaseClauseList()) {
      if (clause.getDefault() == null) continue;
      if (seenDefault) {
        error(clause.getDefault(), "go.error.annotator.multiple.defaults.in.switch");
      }
      seenDefault = true;
    }
    GoTypeSwitchGuard guard = o.getTypeSwitchGuard();
    GoVarDefinition variable = guard != null ? guard.getVarDefinition() : null;
    if (variable == null || variable.isBlank()) return;
    String name = variable.getName();
    for (GoTypeCaseClause clause : o.getTypeCaseClauseList()) {
      // references and field-name keys of literals ("map[any]int{v: 1}") count as uses
      for (GoReferenceExpressionBase reference : PsiTreeUtil.findChildrenOfType(clause, GoReferenceExpressionBase.class)) {
        if (reference.getResolvableQualifier() == null && reference.getIdentifier().textMatches(name)) return;
      }
    }
    error(variable, "go.error.annotator.declared.and.not.used", name);
  }
}
