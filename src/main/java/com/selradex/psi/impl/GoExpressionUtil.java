package com.selradex.psi.impl;

import com.selradex.psi.*;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * Questions about expressions that need no type inference of their own: predeclared constants,
 * structural identity, addressability.
 */
public class GoExpressionUtil {
  private GoExpressionUtil() {
  }

  /**
   * The value of the predeclared true or false (parentheses looked through), or null for anything
   * else, including a local name that shadows them.
   */
  @Nullable
  public static Boolean getBoolConst(@Nullable GoExpression expression) {
    GoExpression e = skipParens(expression);
    if (!isPredeclared(e, "true") && !isPredeclared(e, "false")) return null;
    return e.textMatches("true");
  }

  public static boolean isBooleanLiteral(@Nullable PsiElement element) {
    return element instanceof GoExpression && getBoolConst((GoExpression)element) != null;
  }

  /**
   * The predeclared nil: an expression spelled nil that does not resolve to a declaration of the
   * user, or the builtin declaration of nil itself.
   */
  @Contract("null -> false")
  public static boolean isNil(@Nullable PsiElement element) {
    if (element instanceof GoExpression) return isPredeclared(skipParens((GoExpression)element), "nil");
    if (element instanceof GoNamedElement) return "nil".equals(((GoNamedElement)element).getName()) && GoPsiImplUtil.builtin(element);
    return false;
  }

  @Contract("null, _ -> false")
  private static boolean isPredeclared(@Nullable GoExpression e, String name) {
    if (!(e instanceof GoReferenceExpression)) return false;
    GoReferenceExpression reference = (GoReferenceExpression)e;
    if (reference.getQualifier() != null || !reference.getIdentifier().textMatches(name)) return false;
    PsiElement resolve = reference.resolve();
    return resolve == null || GoPsiImplUtil.builtin(resolve);
  }

  @Nullable
  public static GoExpression skipParens(@Nullable GoExpression expression) {
    return GoPsiImplUtil.unwrapParentheses(expression);
  }

  /**
   * Whether the two expressions are the same: the same tree with the same tokens, parentheses
   * around them and whitespace or comments inside not counted, and names resolving to the same
   * declarations.
   */
  public static boolean identical(@Nullable GoExpression left, @Nullable GoExpression right) {
    GoExpression l = skipParens(left);
    GoExpression r = skipParens(right);
    if (l == r) return true;
    if (l == null || r == null) return false;
    if (l.getClass() != r.getClass()) return false;
    if (!GoTypeInference.compactText(l).equals(GoTypeInference.compactText(r))) return false;
    if (l instanceof GoReferenceExpression) {
      PsiElement lr = ((GoReferenceExpression)l).resolve();
      PsiElement rr = ((GoReferenceExpression)r).resolve();
      if (lr != null || rr != null) return lr != null && lr.equals(rr);
    }
    return true;
  }

  /**
   * Go's addressability: a variable, a pointer indirection, a slice index, a field of an
   * addressable struct or reached through a pointer, an index of an addressable array.
   * (A composite literal may have its address taken too, which callers check separately.)
   */
  public static boolean isAddressable(@Nullable GoExpression expression) {
    GoExpression e = skipParens(expression);
    if (e == null) return false;
    if (e instanceof GoReferenceExpression) {
      GoReferenceExpression reference = (GoReferenceExpression)e;
      PsiElement resolve = reference.resolve();
      if (resolve == null) {
        GoExpression qualifier = reference.getQualifier();
        if (qualifier == null) return !isPredeclared(e, "nil") && !isPredeclared(e, "true") && !isPredeclared(e, "false") && !isPredeclared(e, "iota");
        return isFieldSelectorAddressable(qualifier);
      }
      if (resolve instanceof GoVarDefinition || resolve instanceof GoParamDefinition || resolve instanceof GoReceiver) {
        return !GoPsiImplUtil.builtin(resolve);
      }
      if (resolve instanceof GoFieldDefinition || resolve instanceof GoAnonymousFieldDefinition) {
        GoExpression qualifier = reference.getQualifier();
        return qualifier == null || isFieldSelectorAddressable(qualifier);
      }
      return false;
    }
    if (e instanceof GoUnaryExpr) return ((GoUnaryExpr)e).getMul() != null;
    if (e instanceof GoIndexOrSliceExpr) {
      GoIndexOrSliceExpr index = (GoIndexOrSliceExpr)e;
      if (index.getNode().findChildByType(com.selradex.GoTypes.COLON) != null) return false;
      GoExpression base = index.getExpression();
      GoType type = base != null ? base.getGoType(null) : null;
      if (type == null) return true;
      GoType u = GoTypeUtil.underlying(type);
      if (u instanceof GoArrayOrSliceType) return !((GoArrayOrSliceType)u).isArray() || isAddressable(base);
      if (u instanceof GoPointerType) return true;
      return u instanceof GoCType;
    }
    return false;
  }

  private static boolean isFieldSelectorAddressable(@Nullable GoExpression qualifier) {
    if (qualifier == null) return false;
    GoType type = qualifier.getGoType(null);
    if (type != null && GoTypeUtil.underlying(type) instanceof GoPointerType) return true;
    if (qualifier instanceof GoReferenceExpression && ((GoReferenceExpression)qualifier).resolve() instanceof GoImportSpec) return true;
    return isAddressable(qualifier);
  }
}
