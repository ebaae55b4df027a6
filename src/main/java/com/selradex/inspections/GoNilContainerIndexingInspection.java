/*
 * Flags Go code that assigns to an entry of a map, or indexes a slice, through a local variable
 * that can only hold nil. The visitor passes each indexed assignment target, and each index
 * expression, to isNilContainerIndexing, with a predicate that picks out map types or non-array
 * slice types. That check resolves the indexed variable and requires it to be declared in the same
 * function with no non-nil initializer. It then searches all references and gives up if any of
 * them takes the variable's address or assigns it a non-nil value. Parent lookups in the helpers
 * stop at an enclosing function literal.
 */
package com.selradex.inspections;

import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoAssignmentStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoIndexOrSliceExpr;
import com.selradex.psi.GoMapType;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoRangeClause;
import com.selradex.psi.GoRecvStatement;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoResolvable;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarSpec;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoExpressionUtil;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.Predicate;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoNilContainerIndexingInspection extends GoInspectionBase {
  @Override
  protected @NotNull GoVisitor buildGoVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    final GoVisitor visitor = new GoVisitor() {
      @Override
      public void visitAssignmentStatement(@NotNull GoAssignmentStatement assignmentStatement) {
        super.visitAssignmentStatement(assignmentStatement);
        List<GoExpression> targetExprs = assignmentStatement.getLeftHandExprList().getExpressionList();
        for (GoExpression targetExpr : targetExprs) {
          // Only map targets are reported here, since writing to a nil map panics in Go.
          if (targetExpr instanceof GoIndexOrSliceExpr && isNilContainerIndexing((GoIndexOrSliceExpr)targetExpr, GoMapType.class::isInstance)) {
            holder.registerProblem(targetExpr, "Assignment to entry in nil map #loc");
          }
        }
      }

      @Override
      public void visitIndexOrSliceExpr(@NotNull GoIndexOrSliceExpr indexOrSliceExpr) {
        super.visitIndexOrSliceExpr(indexOrSliceExpr);
        // Arrays are excluded because an array value is never nil, so a [3]int variable fails the
        // predicate.
        if (isNilContainerIndexing(indexOrSliceExpr, type -> type instanceof GoArrayOrSliceType && !((GoArrayOrSliceType)type).isArray())) {
          holder.registerProblem(indexOrSliceExpr, "Indexing of nil slice #loc");
        }
      }
    };
    return visitor;
  }

  private static boolean isNilContainerIndexing(@NotNull GoIndexOrSliceExpr indexOrSliceExpr, @NotNull Predicate<GoType> containerTypePredicate) {
    GoExpression indexedExpr = indexOrSliceExpr.getExpression();
    GoType type = indexedExpr != null ? indexedExpr.getGoType(null) : null;
    // The underlying type is used so a named type such as "type M map[string]int" still matches;
    // an unknown type stays null and both predicates reject null.
    type = type != null ? type.getUnderlyingType() : null;
    if (!containerTypePredicate.apply(type)) return false;

    GoReferenceExpression ref = ObjectUtils.tryCast(indexedExpr, GoReferenceExpression.class);
    PsiElement resolve = ref != null ? ref.resolve() : null;
    SearchScope useScope = resolve != null ? resolve.getUseScope() : null;
    // Package-visible variables (global use scope) and uses from a different function or closure
    // are skipped, because other code could assign them.
    if (!(resolve instanceof GoVarDefinition) ||
        useScope instanceof GlobalSearchScope ||
        !isInSameFunctionBlock(ref, resolve)) return false;

    GoVarDefinition varDefinition = ObjectUtils.tryCast(resolve, GoVarDefinition.class);
    GoVarSpec varSpec = PsiTreeUtil.getParentOfType(varDefinition, GoVarSpec.class);
    // "var m map[string]int" has no right-hand side, so the search continues; "var m =
    // make(map[string]int)" stops it here.
    if (varSpec == null ||
        isNonTrivialAssignment(varDefinition, varSpec.getVarDefinitionList(), varSpec.getExpressionList())
    ) return false;

    if (!GoInspectionUtil.isCheapEnoughToSearch(ObjectUtils.tryCast(resolve, GoNamedElement.class))) return false;

    // forEach stops and returns false at the first reference that may set a non-nil value, so true
    // means no such reference exists.
    return ReferencesSearch.search(resolve, useScope).forEach(reference -> !isNonNilValueAssignmentUsage(reference));
  }

  private static boolean isInSameFunctionBlock(@NotNull GoResolvable resolvable, @NotNull PsiElement resolve) {
    GoSignatureOwner usageFunction = PsiTreeUtil.getParentOfType(resolvable, GoFunctionOrMethodDeclaration.class, GoFunctionLit.class);
    GoSignatureOwner declarationFunction = PsiTreeUtil.getParentOfType(resolve, GoFunctionOrMethodDeclaration.class, GoFunctionLit.class);
    // Both sides being null, as for package-level code, also counts as the same function.
    return usageFunction == declarationFunction;
  }

  private static boolean isNonNilValueAssignmentUsage(@NotNull PsiReference usage) {
    PsiElement element = usage.getElement();
    GoExpression refUsage = GoExpressionUtil.skipParens(ObjectUtils.tryCast(element, GoReferenceExpression.class));
    if (refUsage != null) {
      // Taking the address, as in &m, is treated as a possible non-nil write through the pointer.
      if (GoPsiImplUtil.isUnaryBitAndExpressionOperand(refUsage)) return true;

      Pair<List<GoExpression>, List<GoExpression>> leftAndRight = getLeftAndRightFromAssignmentLikeParent(refUsage);
      // Only uses on the left side count, so reading m on the right of "x = m" does not make it
      // non-nil.
      return (leftAndRight.first.contains(refUsage) &&
              isNonTrivialAssignment(refUsage, leftAndRight.first, leftAndRight.second));
    }

    // Otherwise the reference is a definition; when it belongs to a ":=" declaration, its
    // initializer is checked.
    GoVarDefinition varDefUsage = ObjectUtils.tryCast(element, GoVarDefinition.class);
    GoShortVarDeclaration shortVarDecl = getParentOfType(varDefUsage, GoShortVarDeclaration.class);
    return shortVarDecl != null &&
           isNonTrivialAssignment(varDefUsage, shortVarDecl.getDefinitionList(), shortVarDecl.getExpressionList());
  }

  /**
   * Generic over the left element type so that both expressions and var definitions can be
   * checked.
   */
  private static <L, R extends GoExpression> boolean isNonTrivialAssignment(@NotNull L leftExpr,
                                                                            @NotNull List<L> leftExprs,
                                                                            @NotNull List<R> rightExprs) {
    // No right-hand side means a bare declaration, which leaves the variable nil.
    if (rightExprs.isEmpty()) return false;
    // A count mismatch, as in "m, ok := f()" with two names and one call, means a multi-value
    // result that may be non-nil.
    if (rightExprs.size() != leftExprs.size()) return true;

    GoExpression rightExpr = GoPsiUtil.getCorrespondingRightExpr(leftExpr, leftExprs, rightExprs);
    return rightExpr == null ||
           !GoExpressionUtil.isNil(GoPsiImplUtil.unwrapParentheses(rightExpr));
  }

  private static Pair<List<GoExpression>, List<GoExpression>> getLeftAndRightFromAssignmentLikeParent(@NotNull GoExpression expr) {
    GoAssignmentStatement assign = getParentOfType(expr, GoAssignmentStatement.class);
    if (assign != null) return Pair.pair(assign.getLeftHandExprList().getExpressionList(), assign.getExpressionList());

    GoRangeClause rangeClause = getParentOfType(expr, GoRangeClause.class);
    if (rangeClause != null) return Pair.pair(rangeClause.getLeftExpressionsList(), rangeClause.getRightExpressionsList());

    GoRecvStatement recvStmt = getParentOfType(expr, GoRecvStatement.class);
    if (recvStmt != null) return Pair.pair(recvStmt.getLeftExpressionsList(), recvStmt.getRightExpressionsList());

    // Empty lists make the contains check in isNonNilValueAssignmentUsage fail, so such a usage
    // counts as harmless.
    return Pair.create(Collections.emptyList(), Collections.emptyList());
  }

  // Nearest parent of the given class, not looking past an enclosing function literal
  @Nullable
  @Contract("null, _ -> null")
  private static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<? extends T> clazz) {
    // When the search stops at a function literal, the cast turns that result into null.
    return ObjectUtils.tryCast(PsiTreeUtil.getParentOfType(element, clazz, GoFunctionLit.class), clazz);
  }
}
