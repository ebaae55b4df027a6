/*
 * Checks each spec of a var declaration for one value per name. A spec passes when it has no
 * values, or when its single expression is one that isMultiValued accepts for the name count. Too
 * few values mark the whole spec. Too many mark the first extra value, the one at index names, so
 * for "var a, b = 1, 2, 3" that is the "3".
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVarSpec;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A variable declaration with values gives one value per name, unless a single multi-valued
 * expression gives them all.
 */
public class GoVariableDeclarationSpecChecker extends GoSpecChecker {
  public GoVariableDeclarationSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoVarDeclaration o) {
    for (GoVarSpec spec : o.getVarSpecList()) {
      int names = spec.getVarDefinitionList().size();
      List<GoExpression> values = spec.getExpressionList();
      if (values.isEmpty() || names == values.size()) continue;
      if (values.size() == 1 && GoAssignmentStatementSpecChecker.isMultiValued(values.get(0), names)) continue;
      if (names > values.size()) {
        error(spec, "go.error.annotator.missing.init.expr", names, values.size());
      }
      else {
        error(values.get(names), "go.error.annotator.extra.init.expr", names, values.size());
      }
    }
  }
}
