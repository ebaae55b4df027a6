/*
 * Holds one expected type and a variadic flag, and decides whether an actual type fits it.
 * isCompatibleWith uses separate rules for nil values, spread arguments and plain values. Plain
 * values are compared element by element over type lists, and getTypeByIndex lets a variadic
 * expectation reuse its last type.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoChannelType;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMapType;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoType;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoExpectedTypeImpl implements GoExpectedType {
  private final GoType myType;
  private final boolean myVariadic;

  GoExpectedTypeImpl(@NotNull GoType type, boolean variadic) {
    myType = type;
    myVariadic = variadic;
  }

  protected GoExpectedTypeImpl(@NotNull GoType type) {
    myType = type;
    myVariadic = false;
  }

  @Override
  @NotNull
  public GoType getType() {
    return myType;
  }

  @Override
  public boolean isVariadic() {
    return myVariadic;
  }

  @Override
  public boolean isCompatibleWith(@Nullable GoType type, boolean strict, boolean isNil, boolean variadic) {
    if (isNil) return variadic || isNilCompatible(strict);
    // A spread argument fits only a variadic expectation, and it is checked against a light slice
    // type wrapping myType rather than against myType itself.
    if (variadic) return myVariadic && GoTypeUtil.isAssignable(new GoLightType.LightSliceType(myType), type, strict);
    List<GoType> actualTypes = GoTypeUtil.getListOfTypesFromTypeList(type);
    List<GoType> expectedTypes = GoTypeUtil.getListOfTypesFromTypeList(myType);
    int actualSize = actualTypes.size();
    int expectedSize = expectedTypes.size();
    // Lengths must match unless the expectation is variadic, where one fewer actual type is
    // allowed. With 2 expected types, 1 actual gives 1 < 1, which is false, so it passes; 0 actual
    // gives 0 < 1 and fails; 4 actual passes.
    if (actualSize != expectedSize && (!myVariadic || actualSize < expectedSize - 1)) return false;
    for (int i = 0; i < actualSize; i++) {
      GoType expectedType = getTypeByIndex(expectedTypes, i);
      if (expectedType != null && !GoTypeUtil.isAssignable(expectedType, actualTypes.get(i), strict)) return false;
    }
    return true;
  }

  @Nullable
  private GoType getTypeByIndex(@NotNull List<GoType> types, int index) {
    // Past the end of the list, a variadic expectation repeats its last type, so with expected
    // [int, string] index 3 is checked against string. Otherwise the result is null and the caller
    // skips the check.
    return index < types.size() ? types.get(index) : myVariadic ? ContainerUtil.getLastItem(types) : null;
  }

  private boolean isNilCompatible(boolean strict) {
    // nil fits when the underlying type is a pointer, function, interface, map, channel, slice
    // (not array) or GoCType. In non-strict mode only, a named type that does not resolve also
    // fits.
    GoType expectedType = myType.getUnderlyingType();
    return expectedType instanceof GoPointerType || 
           expectedType instanceof GoFunctionType ||
           expectedType instanceof GoInterfaceType ||
           expectedType instanceof GoMapType ||
           expectedType instanceof GoChannelType ||
           expectedType instanceof GoArrayOrSliceType && !((GoArrayOrSliceType)expectedType).isArray() ||
           GoTypeUtil.isNamedType(expectedType) && expectedType.resolve() == null && !strict ||
           expectedType instanceof GoCType;
  }

  @Override
  @NotNull
  public String getPresentationText() {
    return myType.getPresentationText();
  }

  @Override
  public String toString() {
    return myType.getText() + (myVariadic ? " (variadic)" : "");
  }
}
