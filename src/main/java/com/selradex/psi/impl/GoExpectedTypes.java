/*
 * Wraps an ordered list of GoExpectedType entries, built through the static create factories or
 * EMPTY. A candidate type is accepted when any one entry accepts it, so an empty list accepts
 * nothing. The typeOwner overload resolves the owner's type and nil status and then delegates to
 * the private loop; the contain queries and getFirstType only inspect entry types.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeOwner;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 该类用于描述一个表达式允许的返回类型。
 */
public class GoExpectedTypes {
  /**
   * Shared instance with no entries: areEmpty is true and every compatibility check fails.
   */
  public static final GoExpectedTypes EMPTY = new GoExpectedTypes(ContainerUtil.emptyList());
  
  private final List<GoExpectedType> myExpectedTypes;

  private GoExpectedTypes(@NotNull List<GoExpectedType> types) {
    myExpectedTypes = types;
  }

  /**
   * 根据给定的类型创建一个 {@link GoExpectedTypes}
   * @param type 类型
   * @return 只包含给定类型的 {@link GoExpectedTypes}
   */
  @NotNull
  public static GoExpectedTypes create(@NotNull GoType type) {
    return create(type, false);
  }

  /**
   * 根据给定的类型创建一个 {@link GoExpectedTypes}
   * @param type 类型
   * @param variadic 是否是可变参数
   * @return 只包含给定类型的 {@link GoExpectedTypes}
   */
  @NotNull
  public static GoExpectedTypes create(@NotNull GoType type, boolean variadic) {
    return create(new GoExpectedTypeImpl(type, variadic));
  }

  @NotNull
  public static GoExpectedTypes create(@NotNull GoExpectedType... expectedTypes) {
    return new GoExpectedTypes(ContainerUtil.newSmartList(expectedTypes));
  }

  @NotNull
  public static GoExpectedTypes create(@NotNull GoType... types) {
    // Null array elements are dropped by mapNotNull, so the result may hold fewer entries than
    // types passed in. All entries built here are non-variadic.
    return new GoExpectedTypes(ContainerUtil.mapNotNull(types, type -> type != null ? new GoExpectedTypeImpl(type) : null));
  }

  @NotNull
  public static GoExpectedTypes createWithContext(@Nullable GoType type, @NotNull PsiElement context, boolean variadic) {
    // A null type is not stored directly; it is first handed to GoTypeUtil.getInterfaceIfNull
    // together with the context element.
    return create(new GoExpectedTypeImpl(GoTypeUtil.getInterfaceIfNull(type, context), variadic));
  }

  @NotNull
  public static GoExpectedTypes createWithContext(@Nullable GoType type, @NotNull PsiElement context) {
    return createWithContext(type, context, false);
  }
  
  public boolean containFunctionType() {
    return myExpectedTypes.stream().anyMatch(e -> e.getType() instanceof GoFunctionType);
  }
  
  public boolean containInterfaceType() {
    return myExpectedTypes.stream().anyMatch(e -> e.getType() instanceof GoInterfaceType);
  }
  
  public boolean containUntypedBuiltinType() {
    return myExpectedTypes.stream().anyMatch(e -> GoTypeUtil.isUntypedType(e.getType()));
  }
  
  @Nullable
  public GoType getFirstType() {
    GoExpectedType expectedType = ContainerUtil.getFirstItem(myExpectedTypes);
    return expectedType != null ? expectedType.getType() : null;
  }
  
  /**
   * 判断给定的类型是否是该表达式允许的返回类型
   */
  public boolean areCompatibleWith(@NotNull GoType type) {
    // Runs a strict check that treats the type as non-nil and not spread.
    return areCompatibleWith(type, true, false, false);
  }
  
  public boolean areCompatibleWith(@NotNull GoTypeOwner typeOwner, boolean strict, boolean variadic, @Nullable ResolveState resolveState) {
    GoType type = typeOwner.getGoType(resolveState);
    // An unresolved type fails in strict mode but counts as compatible in non-strict mode.
    if (strict && type == null) return false;
    return type == null || areCompatibleWith(type, strict, GoExpressionUtil.isNil(typeOwner), variadic);
  }

  private boolean areCompatibleWith(@NotNull GoType type, boolean strict, boolean isNil, boolean variadic) {
    for (GoExpectedType expectedType : myExpectedTypes) {
      if (expectedType.isCompatibleWith(type, strict, isNil, variadic)) return true;
    }
    return false;
  }

  public boolean areEmpty() {
    return myExpectedTypes.isEmpty();
  }

  @Override
  public String toString() {
    return StringUtil.join(ContainerUtil.map(myExpectedTypes, Object::toString), "; ");
  }

  @NotNull
  public List<GoType> getTypes() {
    // Entries whose getType returns null are left out.
    return ContainerUtil.mapNotNull(myExpectedTypes, GoExpectedType::getType);
  }
  
  @NotNull
  public List<GoExpectedType> asList() {
    // Returns the backing list itself rather than a copy.
    return myExpectedTypes;
  }
}
