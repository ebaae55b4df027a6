/*
 * Reports repeated cases in Go switch statements. Expression switches flatten every clause's
 * expressions into one list, and type switches map each clause to its type. checkCollection
 * compares each element with the later ones, using getHighlightingType to pick a severity.
 * Identical types, or equal values where both sides are constant, are errors; equal values
 * involving a non-constant, or structurally identical expressions, are weak warnings. Matches are
 * gathered in two identity maps and then registered, each with a quick fix that navigates to its
 * partner.
 */
package com.selradex.inspections;

import com.selradex.psi.GoExprSwitchStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeCaseClause;
import com.selradex.psi.GoTypeSwitchStatement;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoExpressionUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.quickfix.GoNavigateToQuickFix;
import com.selradex.util.Value;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDuplicateCaseInspection extends GoInspectionBase {
  @Override
  @NotNull
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitExprSwitchStatement(@NotNull GoExprSwitchStatement o) {
        List<GoExpression> list = ContainerUtil.newSmartList();
        o.getExprCaseClauseList().forEach(exprCase -> list.addAll(exprCase.getExpressionList()));
        checkCollection(list);
      }

      @Override
      public void visitTypeSwitchStatement(@NotNull GoTypeSwitchStatement o) {
        // getType may give null for some clauses; checkCollection skips null entries.
        checkCollection(ContainerUtil.map(o.getTypeCaseClauseList(), (Function<GoTypeCaseClause, GoType>)clause -> clause.getType()));
      }

      private <T extends PsiElement> void checkCollection(List<T> list) {
        // Identity maps key on the PSI node itself, so two separate `case 1` nodes get separate
        // entries even if they compared equal.
        Map<T, T> errors = ContainerUtil.newIdentityTroveMap();
        Map<T, T> warnings = ContainerUtil.newIdentityTroveMap();
        for (int i = 0; i < list.size(); i++) {
          T l = list.get(i);
          if (l == null) continue;
          for (int j = i + 1; j < list.size(); j++) {
            T r = list.get(j);
            // Skipping l == r avoids matching an element with itself if the same node appears
            // twice in the list.
            if (l == r || r == null) continue;
            ProblemHighlightType highlightType = getHighlightingType(l, r);
            if (highlightType != null) {
              if (highlightType == ProblemHighlightType.GENERIC_ERROR_OR_WARNING) {
                errors.put(r, l);
                errors.putIfAbsent(l, r);
              }
              else {
                warnings.put(r, l);
                warnings.putIfAbsent(l, r);
              }
              // Both elements are kept, each with the other as its target, and reported after the
              // loop; an element that already has an entry keeps its earlier target.
              // Only the first later match is taken; a third copy is found when the second becomes
              // l.
              break;
            }
          }
        }
        errors.forEach((e, dup) -> registerProblem(e, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, dup));
        // elements already reported as errors are not reported again as warnings
        warnings.keySet().removeAll(errors.keySet());
        warnings.forEach((e, dup) -> registerProblem(e, ProblemHighlightType.WEAK_WARNING, dup));
      }

      private void registerProblem(@NotNull PsiElement e, @NotNull ProblemHighlightType highlightType, @NotNull PsiElement duplicate) {
        // The message uses the element's source text, so a repeated `case 1:` reads "Duplicate
        // case 1".
        holder.registerProblem(e, "Duplicate case " + e.getText(), highlightType,
                               new GoNavigateToQuickFix(duplicate, "duplicated case"));
      }

      @Nullable
      private <T> ProblemHighlightType getHighlightingType(T l, T r) {
        // For type switches only identical types count; a type paired with an expression falls
        // through to null.
        if (l instanceof GoType && r instanceof GoType) {
          return GoTypeUtil.identical((GoType)l, (GoType)r) ? ProblemHighlightType.GENERIC_ERROR_OR_WARNING : null;
        }
        if (l instanceof GoExpression && r instanceof GoExpression) {
          GoExpression left = (GoExpression)l;
          GoExpression right = (GoExpression)r;
          Value value = left.getValue();
          // For example, `case 1:` and `case 2-1:` both evaluate to 1 and are both constant,
          // giving an error. If either side is not constant, the result is only a weak warning.
          if (value != null && value.equals(right.getValue())) {
            return left.isConstant() && right.isConstant()
                   ? ProblemHighlightType.GENERIC_ERROR_OR_WARNING
                   : ProblemHighlightType.WEAK_WARNING;
          }
          // This catches repeats with no comparable value, such as the same call written twice in
          // two cases.
          if (GoExpressionUtil.identical(left, right)) {
            return ProblemHighlightType.WEAK_WARNING;
          }
        }
        return null;
      }
    };
  }
}
