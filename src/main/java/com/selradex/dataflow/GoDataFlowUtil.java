package com.selradex.dataflow;

import com.selradex.inspections.GoNilnessInspection;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Data-flow facts read from the PSI, for the translation of a function to the analysis' IR.
 */
public final class GoDataFlowUtil {
  private GoDataFlowUtil() {
  }

  /**
   * In `v, err := f()`, the last variable of type error that the call's results are assigned to, or
   * null when the right side is not one call or no variable is an error.
   */
  @Nullable
  public static GoNamedElement findLastErrorInMultiValueAssignment(@NotNull List<? extends GoNamedElement> vars,
                                                                   @NotNull List<? extends GoExpression> exprs) {
    if (exprs.size() != 1 || !(exprs.get(0) instanceof GoCallExpr)) return null;
    for (int i = vars.size() - 1; i >= 0; i--) {
      GoNamedElement v = vars.get(i);
      if (GoTypeUtil.isError(v.getGoType(null), v)) return v;
    }
    return null;
  }

  /**
   * The variables and parameters declared outside the function literal that it writes: their values
   * change whenever the literal runs, which the enclosing function cannot tell.
   */
  @NotNull
  public static Set<GoNamedElement> findUnpredictableVars(@NotNull GoFunctionLit function) {
    Set<GoNamedElement> result = new LinkedHashSet<>();
    for (GoReferenceExpression ref : PsiTreeUtil.findChildrenOfType(function, GoReferenceExpression.class)) {
      GoNamedElement v = GoNilnessInspection.tryCastToVariableOrParameterDefinition(ref.resolve());
      if (v != null && !PsiTreeUtil.isAncestor(function, v, true) && ref.getReadWriteAccess() != ReadWriteAccessDetector.Access.Read) {
        result.add(v);
      }
    }
    return result;
  }
}
