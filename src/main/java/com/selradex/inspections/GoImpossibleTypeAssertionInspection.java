/*
 * Flags Go type assertions and type switch cases whose asserted concrete type cannot implement the
 * operand's interface type, so they could never succeed. A plain x.(T) assertion and each case
 * type of a type switch take separate paths that meet in one shared check. That check reports the
 * problem on the asserted type node. Operands whose underlying type is not an interface are
 * skipped, as are interface targets and nil cases.
 */
package com.selradex.inspections;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeAssertionExpr;
import com.selradex.psi.GoTypeCaseClause;
import com.selradex.psi.GoTypeSwitchGuard;
import com.selradex.psi.GoTypeSwitchStatement;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoExpressionUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;

import org.jetbrains.annotations.NotNull;

public class GoImpossibleTypeAssertionInspection extends GoInspectionBase {
  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitTypeSwitchStatement(@NotNull GoTypeSwitchStatement typeSwitchStatement) {
        super.visitTypeSwitchStatement(typeSwitchStatement);
        GoTypeSwitchGuard typeSwitchGuard = typeSwitchStatement.getTypeSwitchGuard();
        GoExpression typeAssertion = typeSwitchGuard.getExpression();
        // The guard should have the form x.(type). Any other guard leaves expression null, and the
        // interface check below then returns early.
        GoExpression expression = typeAssertion instanceof GoTypeAssertionExpr 
                               ? ((GoTypeAssertionExpr)typeAssertion).getExpression() 
                               : null;
        GoType expressionType = expression == null ? null : expression.getGoType(null);
        GoType underlyingType = expressionType == null ? null : expressionType.getUnderlyingType();
        if (!(underlyingType instanceof GoInterfaceType)) return;
        
        for (GoTypeCaseClause caseClause : typeSwitchStatement.getTypeCaseClauseList()) {
          // One clause may list several types, as in case A, B:, so each listed type is checked
          // and reported on its own.
          for (GoType type : GoTypeUtil.getListOfTypesFromTypeList(caseClause.getType())) {
            // A nil case matches a nil interface value, so it can never be impossible.
            if (!GoExpressionUtil.isNil(type.resolve())) {
              checkCanImplement(expressionType, ((GoInterfaceType)underlyingType), type, "type switch case");
            }
          }
        }
      }

      @Override
      public void visitTypeAssertionExpr(@NotNull GoTypeAssertionExpr o) {
        if (o.getType_() != null) return; // "x.(type)" guards are handled in visitTypeSwitchStatement
        GoType expressionType = o.getExpression().getGoType(null);
        GoType underlyingType = expressionType == null ? null : expressionType.getUnderlyingType();
        if (!(underlyingType instanceof GoInterfaceType)) return;

        GoType type = o.getType();
        if (type == null) return;
        
        checkCanImplement(expressionType, ((GoInterfaceType)underlyingType), type, "type assertion");
      }

      // constructionName only changes the message text, giving for example "Impossible type switch
      // case: <code>T</code> does not implement <code>I</code>".
      private void checkCanImplement(@NotNull GoType expressionType,
                                     @NotNull GoInterfaceType expressionUnderlyingType,
                                     @NotNull GoType assertedType,
                                     @NotNull String constructionName) {
        // An assertion to another interface can succeed whenever the dynamic value implements
        // both, so only non-interface targets are tested.
        if (assertedType.getUnderlyingType() instanceof GoInterfaceType) return;
        if (!GoTypeUtil.isImplementsInterface(expressionUnderlyingType, assertedType, false)) {
          String message = String.format("Impossible %s: <code>%s</code> does not implement <code>%s</code> #loc", 
                                         constructionName, 
                                         assertedType.getPresentationText(),
                                         expressionType.getPresentationText());
          holder.registerProblem(assertedType, message);
        }
      }
    };
  }
}
