/*
 * Flags Go variable declarations that initialise a variable with an empty slice literal such as
 * []int{}, and offers a quick fix that extracts it to a var declaration. Both visitor hooks pass
 * their definition and expression lists to one shared check, which pairs them by position and
 * tests each right-hand expression. A second fix, replacing the literal with nil, is offered only
 * when the declaration names its type.
 */
package com.selradex.inspections;

import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoCompositeLit;
import com.selradex.psi.GoExprSwitchStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoForClause;
import com.selradex.psi.GoIfStatement;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSwitchStatement;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarSpec;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.quickfix.GoExtractEmptySliceToVarDeclarationQuickFix;
import com.selradex.quickfix.GoReplaceExpressionQuickFix;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoPreferNilSliceInspection extends GoInspectionBase {
  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    GoVisitor visitor = new GoVisitor() {
      @Override
      public void visitShortVarDeclaration(@NotNull GoShortVarDeclaration shortVarDeclaration) {
        super.visitShortVarDeclaration(shortVarDeclaration);
        
        // short declarations in if/for/switch headers are not reported
        PsiElement parent = shortVarDeclaration.getParent();
        // For `if s := []int{}; len(s) == 0 {` the declaration sits in a simple statement whose
        // parent is the if statement, so this two-level walk finds header declarations; the null
        // check covers a node with no parent.
        PsiElement grand = parent != null ? parent.getParent() : null;
        if (parent instanceof GoSimpleStatement &&
            (grand instanceof GoIfStatement || grand instanceof GoForClause ||  
             grand instanceof GoExprSwitchStatement || grand instanceof GoTypeSwitchStatement)) return;
        // Only definitions that pass GoInspectionUtil.isPrimaryDefinition are reported, and the
        // explicit-type flag is false because the := form has no type clause.
        checkVarDeclaration(shortVarDeclaration.getVarDefinitionList(), shortVarDeclaration.getRightExpressionsList(),
                            GoInspectionUtil::isPrimaryDefinition, false);
      }

      @Override
      public void visitVarDeclaration(@NotNull GoVarDeclaration varDeclaration) {
        super.visitVarDeclaration(varDeclaration);
        
        List<GoVarSpec> specs = varDeclaration.getVarSpecList();
        for (GoVarSpec spec : specs) {
          // Every definition passes the predicate here, and `var s []int = []int{}` sets the
          // explicit-type flag.
          checkVarDeclaration(spec.getVarDefinitionList(), spec.getExpressionList(), var -> true, spec.getType() != null);
        }
      }

      private void checkVarDeclaration(@NotNull List<GoVarDefinition> definitions, 
                                       @NotNull List<GoExpression> assignedExprs, 
                                       @NotNull Predicate<GoVarDefinition> additionalCheck, 
                                       boolean hasExplicitType) {
        // Forms such as `a, b := f()` or `var s []int` have no one-to-one pairing, so the whole
        // declaration is skipped.
        if (definitions.size() != assignedExprs.size()) return;
        
        for (Pair<GoVarDefinition, GoExpression> pair : ContainerUtil.zip(definitions, assignedExprs)) {
          if (pair.first.isBlank()) continue;
          // Parentheses are unwrapped, so `s := ([]int{})` is caught, but the problem is still
          // anchored on the original expression.
          if (isEmptySliceLiteral(GoPsiImplUtil.unwrapParentheses(pair.second)) && additionalCheck.test(pair.first)) {
            String message = "Empty slice declaration via literal";
            LocalQuickFix extract = new GoExtractEmptySliceToVarDeclarationQuickFix(pair.second);
            // Without a declared type, `s := nil` would not compile, so only the extraction fix is
            // offered.
            if (!hasExplicitType) {
              holder.registerProblem(pair.second, message, extract);
            }
            else {
              holder.registerProblem(pair.second, message, extract, replaceWithNilFix());
            }
          }
        }
      }
    };
    return visitor;
  }


  
  @NotNull
  public static GoReplaceExpressionQuickFix replaceWithNilFix() {
    // A nil slice and an empty non-nil slice differ, for example when compared with nil.
    return new GoReplaceExpressionQuickFix("nil", "Replace with nil (changes semantics)");
  }

  @Contract("null -> false")
  private static boolean isEmptySliceLiteral(@Nullable GoExpression expr) {
    GoCompositeLit compositeLit = ObjectUtils.tryCast(expr, GoCompositeLit.class);
    if (compositeLit == null) return false;
    GoLiteralValue literalValue = compositeLit.getLiteralValue();
    // A missing body or any element disqualifies the literal: []int{} passes, []int{1} does not.
    if (literalValue == null || !literalValue.getElementList().isEmpty()) return false;
    GoType type = compositeLit.getType();
    // Arrays are excluded, so [0]int{} is never reported.
    return type instanceof GoArrayOrSliceType && !((GoArrayOrSliceType)type).isArray(); 
  }
}
