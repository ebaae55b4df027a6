package com.selradex.inspections;

import com.selradex.psi.GoBuiltinArgumentList;
import com.selradex.psi.GoBuiltinCallExpr;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoConversionExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoCType;
import com.selradex.util.Complex;
import com.selradex.util.Value;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.selradex.psi.impl.GoExpressionUtil.isNil;
import static com.selradex.psi.impl.GoPsiImplUtil.isAssignableFrom;
import static com.selradex.psi.impl.GoPsiUtil.isConversionExpression;
import static com.selradex.psi.impl.GoTypeUtil.getIntegerTypeLimits;
import static com.selradex.psi.impl.GoTypeUtil.identical;
import static com.selradex.psi.impl.GoTypeUtil.isAllowedComparingToNil;
import static com.selradex.psi.impl.GoTypeUtil.isBoolean;
import static com.selradex.psi.impl.GoTypeUtil.isByteSlice;
import static com.selradex.psi.impl.GoTypeUtil.isComplex64;
import static com.selradex.psi.impl.GoTypeUtil.isComplexType;
import static com.selradex.psi.impl.GoTypeUtil.isFloat32;
import static com.selradex.psi.impl.GoTypeUtil.isFloatType;
import static com.selradex.psi.impl.GoTypeUtil.isImplementsInterface;
import static com.selradex.psi.impl.GoTypeUtil.isIntegerType;
import static com.selradex.psi.impl.GoTypeUtil.isRuneSlice;
import static com.selradex.psi.impl.GoTypeUtil.isString;
import static com.selradex.psi.impl.GoTypeUtil.isTypedComplexType;
import static com.selradex.psi.impl.GoTypeUtil.isTypedFloatType;
import static com.selradex.psi.impl.GoTypeUtil.isUintptr;
import static com.selradex.psi.impl.GoTypeUtil.isUnsafePointerType;
import static com.intellij.util.ThreeState.fromBoolean;

public class GoInvalidExpressionConversionInspection extends GoInspectionBase {
  @Override
  @NotNull
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitCallExpr(@NotNull GoCallExpr callExpr) {
        super.visitCallExpr(callExpr);
        visitConversionExpression(callExpr, callExpr.getArgumentList().getExpressionList());
      }

      @Override
      public void visitBuiltinCallExpr(@NotNull GoBuiltinCallExpr builtinCallExpr) {
        super.visitBuiltinCallExpr(builtinCallExpr);
        GoBuiltinArgumentList argList = builtinCallExpr.getBuiltinArgumentList();
        visitConversionExpression(builtinCallExpr, argList != null ? argList.getExpressionList() : ContainerUtil.emptyList());
      }

      @Override
      public void visitConversionExpr(@NotNull GoConversionExpr conversionExpr) {
        super.visitConversionExpr(conversionExpr);
        visitConversionExpression(conversionExpr, ContainerUtil.newSmartList(conversionExpr.getExpression()));
      }

      private void visitConversionExpression(@NotNull GoExpression expr, @NotNull List<GoExpression> args) {
        // Only expressions accepted by isConversionExpression are checked; ordinary calls pass
        // through unchanged.
        if (!isConversionExpression(expr)) return;
        GoType conversionType = expr.getGoType(null);
        if (conversionType == null) return;
        // A conversion takes exactly one operand; any other count is left to other checks, and a
        // builtin call without an argument list ends up here as empty.
        if (args.size() != 1) return;
        GoExpression arg = args.get(0);
        GoType argType = arg != null ? arg.getGoType(null) : null;
        if (argType == null) return;

        if (isUnsafePointerType(conversionType)) {
          // nil converts to unsafe.Pointer without further checks.
          if (isNil(arg)) return;
          checkUnsafePointerConversion(expr, argType, true);
          return;
        }
        // The unsafe.Pointer cases are handled before the general rules because only a pointer
        // type, uintptr or a C type may be converted to or from it.
        if (isUnsafePointerType(argType)) {
          checkUnsafePointerConversion(expr, conversionType, false);
        }
        else {
          checkConversion(expr, arg, argType, conversionType);
        }
      }

      private void checkUnsafePointerConversion(@NotNull GoExpression sourceExpr, @NotNull GoType typeToConvert,
                                                boolean isConversionToUnsafePointer) {
        GoType underlyingType = typeToConvert.getUnderlyingType();
        if (!(underlyingType instanceof GoPointerType) && !isUintptr(underlyingType) && !(underlyingType instanceof GoCType)) {
          // The flag only decides which side of the message names unsafe.Pointer.
          String message = isConversionToUnsafePointer 
                           ? getErrorMessage(typeToConvert.getText(), "unsafe.Pointer")
                           : getErrorMessage("unsafe.Pointer", typeToConvert.getText());
          holder.registerProblem(sourceExpr, message);
        }
      }

      private void checkConversion(@NotNull GoExpression sourceExpr,
                                   @NotNull GoExpression arg,
                                   @NotNull GoType argType,
                                   @NotNull GoType conversionType) {
        // Constants are reported only on a definite NO, so UNSURE never produces a warning;
        // non-constant operands go through the assignability and conversion rules instead.
        if (arg.isConstant() && isValidConstExpressionConversion(arg, argType, conversionType) == ThreeState.NO
            || !arg.isConstant() && !isValidNonConstExpressionConversion(arg, argType, conversionType)) {
          holder.registerProblem(sourceExpr, getErrorMessage(argType.getText(), conversionType.getText()));
        }
      }

      @NotNull
      private String getErrorMessage(@Nullable String argTypeText, @Nullable String conversionTypeText) {
        // When either type text is missing or empty, the generic message is used so that the text
        // never has a blank type name.
        return argTypeText != null && !argTypeText.isEmpty() && conversionTypeText != null && !conversionTypeText.isEmpty() 
               ? "Cannot convert expression of type " + argTypeText + " to type " + conversionTypeText + " #loc"
               : "Invalid conversion #loc";
      }
    };
  }

  /**
   * Checks whether a constant expression of the given type can be converted to the conversion type.
   */
  public static ThreeState isValidConstExpressionConversion(@NotNull GoExpression constExpr, @NotNull GoType constExprType,
                                                             @NotNull GoType conversionType) {
    Value constExprValue = constExpr.getValue();
    if (constExprValue == null) return ThreeState.UNSURE;
    
    ThreeState representable = isRepresentable(constExprValue, constExprType, conversionType);
    if (representable == ThreeState.YES) return ThreeState.YES;
    
    // An integer constant that is not representable in the target may still convert to a string
    // type, so this is checked only after isRepresentable fails.
    ThreeState integerToString = fromBoolean(isIntegerType(constExprType.getUnderlyingType()) 
                                             && isString(conversionType.getUnderlyingType()));
    if (integerToString == ThreeState.YES) return ThreeState.YES;
    
    // integerToString comes from fromBoolean and is never UNSURE here, so the result is UNSURE
    // only when representability itself was UNSURE.
    return representable != ThreeState.UNSURE && integerToString != ThreeState.UNSURE ? ThreeState.NO : ThreeState.UNSURE;
  }

  /**
   * Whether the value of the constant expression is representable by the target type (GoAnnotator
   * checks array lengths with it); strict as for GoTypeUtil.isImplementsInterface.
   */
  public static ThreeState isRepresentable(@NotNull GoExpression constExpr, @NotNull Value constExprValue, @NotNull GoType constExprType,
                                           @NotNull GoType targetType, boolean strict) {
    GoType underlyingTarget = targetType.getUnderlyingType();
    if (strict && underlyingTarget instanceof GoInterfaceType) {
      return fromBoolean(isImplementsInterface((GoInterfaceType)underlyingTarget, constExprType, true));
    }
    return isRepresentable(constExprValue, constExprType, targetType);
  }

  private static ThreeState isRepresentable(@NotNull Value constExprValue,
                                            @NotNull GoType constExprType,
                                            @NotNull GoType targetType) {
    targetType = targetType.getUnderlyingType();

    //  If the target type is a C type, not checked
    if (targetType instanceof GoCType) return ThreeState.UNSURE;

    //  If the target type is an interface, the constant const expression's type is checked for compatibility
    if (targetType instanceof GoInterfaceType) {
      // The interface check uses the constant's declared type before reducing it to the underlying
      // type, so the methods of a named type still count.
      return fromBoolean(isImplementsInterface((GoInterfaceType)targetType, constExprType, false));
    }

    constExprType = constExprType.getUnderlyingType();

    //  Boolean type
    if (isBoolean(constExprType)) return fromBoolean(isBoolean(targetType));

    //  String type: The target type must be a string, byte slice or a rune slice type.
    if (isString(constExprType)) return fromBoolean(isString(targetType) || isByteSlice(targetType) || isRuneSlice(targetType));

    //  Integer type
    if (isIntegerType(constExprType)) {
      Long integerValue = constExprValue.getInteger();
      if (integerValue == null) return ThreeState.UNSURE;
      //  The value must fully fit within the range of the target type
      if (isIntegerType(targetType)) return checkIntegerToInteger(integerValue, targetType);
      //  The value must stay finite in the target float type
      if (isTypedFloatType(targetType)) return fromBoolean(checkIntegerToFloat(integerValue, isFloat32(targetType)));
      //  Once the 'const expression' is converted to the complex type, it must fit to the complex type
      if (isTypedComplexType(targetType)) return fromBoolean(checkIntegerToFloat(integerValue, isComplex64(targetType)));
    }

    //  Float type
    if (isFloatType(constExprType)) {
      Double doubleValue = constExprValue.getDouble();
      if (doubleValue == null) return ThreeState.UNSURE;
      //  The value must be an integral number that fits within the range of the target type
      if (isIntegerType(targetType)) return checkFloatToInteger(doubleValue, targetType);
      //  The value must stay finite in the target float type
      if (isTypedFloatType(targetType)) return fromBoolean(checkFloatToFloat(doubleValue, isFloat32(targetType)));
      //  Once the 'const expression' is converted to the complex type, it must fit to the complex type
      if (isTypedComplexType(targetType)) return fromBoolean(checkFloatToFloat(doubleValue, isComplex64(targetType)));
    }

    //  Complex type: for a non-complex target the imaginary part must be zero
    //  and the real part must fit within the target type
    if (isComplexType(constExprType)) {
      Complex complexValue = constExprValue.getComplex();
      if (complexValue == null) return ThreeState.UNSURE;
      // A complex value converts to a real type only when its imaginary part is exactly zero.
      if (isIntegerType(targetType)) return complexValue.im() == 0 ? checkFloatToInteger(complexValue.re(), targetType) : ThreeState.NO;
      if (isTypedFloatType(targetType)) {
        return complexValue.im() == 0 ? fromBoolean(checkFloatToFloat(complexValue.re(), isFloat32(targetType))) : ThreeState.NO;
      }
      if (isTypedComplexType(targetType)) {
        // Both components are checked against the same precision, which is float32 for complex64.
        boolean componentsCheck = checkFloatToFloat(complexValue.re(), isComplex64(targetType))
                                  && checkFloatToFloat(complexValue.im(), isComplex64(targetType));
        return fromBoolean(componentsCheck);
      }
    }
    
    // Any pairing not matched above, such as a boolean to an integer or an integer to a string, is
    // NO here; the caller then accepts integer-to-string on its own.
    return ThreeState.NO;
  }
  
  @NotNull
  private static ThreeState checkIntegerToInteger(long integerConstValue, @NotNull GoType integerTargetType) {
    Pair<Long, Long> limits = getIntegerTypeLimits(integerTargetType);
    //  No known limits for the type, so skip validation
    if (limits == null) return ThreeState.UNSURE;
    // Both limits are inclusive; for example, 300 converted to a type whose limits are -128 and
    // 127 gives NO.
    return fromBoolean(limits.first <= integerConstValue && integerConstValue <= limits.second);
  }

  private static boolean checkIntegerToFloat(long integerConstValue, boolean targetIsFloat32) {
    return targetIsFloat32 && Float.isFinite(integerConstValue) || Double.isFinite(integerConstValue);
  }

  @NotNull
  private static ThreeState checkFloatToInteger(double floatConstValue, @NotNull GoType integerTargetType) {
    // The cast drops the fractional part, so the comparison below rejects non-integral values: 3.0
    // goes on to the range check, while 3.5 casts to 3, differs and gives NO. An integral value
    // beyond the long range saturates and differs too; of the integer types only uint64, uint and
    // uintptr (limits capped at Long.MAX_VALUE) hold it, below 2^64.
    long integerValue = (long)floatConstValue;
    if (floatConstValue != integerValue) {
      Pair<Long, Long> limits = getIntegerTypeLimits(integerTargetType);
      return fromBoolean(floatConstValue == Math.rint(floatConstValue) && floatConstValue > 0 && floatConstValue < 0x1p64 &&
                         limits != null && limits.first == 0 && limits.second == Long.MAX_VALUE);
    }
    return checkIntegerToInteger(integerValue, integerTargetType);
  }

  private static boolean checkFloatToFloat(double floatConstValue, boolean targetIsFloat32) {
    // A float64 target always passes; for float32 the narrowing cast turns an out-of-range value
    // like 1e39 into infinity, which fails.
    return !targetIsFloat32 || Float.isFinite((float)floatConstValue);
  }
  
  private static boolean isValidNonConstExpressionConversion(@NotNull GoExpression expr, 
                                                             @NotNull GoType exprType, 
                                                             @NotNull GoType conversionType) {
    // The checks follow the order of the conversion rules, and each one returns true as soon as it
    // matches.
    if (isAssignableTo(expr, exprType, conversionType)) return true;
    
    GoType exprUnderlyingType = exprType.getUnderlyingType();
    GoType conversionUnderlyingType = conversionType.getUnderlyingType();
    if (identical(exprUnderlyingType, conversionUnderlyingType, false)) return true;
    
    GoType exprPtrTypeBaseType = getBaseTypeIfPointerOrPointerAlias(exprType);
    GoType conversionPtrTypeBaseType = getBaseTypeIfPointerOrPointerAlias(conversionType);
    // This accepts pointers, written directly or through aliases, whose base types have identical
    // underlying types, for example *A to *B when A and B share one underlying type.
    boolean isIdenticalPtrBaseTypes = exprPtrTypeBaseType != null
                                      && conversionPtrTypeBaseType != null 
                                      && identical(exprPtrTypeBaseType.getUnderlyingType(), 
                                                   conversionPtrTypeBaseType.getUnderlyingType(), 
                                                   false);
    if (isIdenticalPtrBaseTypes) return true;

    //  If x's type and T are both integer or floating point types,
    boolean isBothIntegerOrFloat = (isIntegerType(exprUnderlyingType) || isFloatType(exprUnderlyingType))
                                   && (isIntegerType(conversionUnderlyingType) || isFloatType(conversionUnderlyingType));
    if (isBothIntegerOrFloat) return true;
    
    //  If x's type and T are both complex types,
    if (isComplexType(exprUnderlyingType) && isComplexType(conversionUnderlyingType)) return true;

    //  If the type T is a string type and x is an integer, a byte slice or a rune slice
    boolean isValidToString = isString(conversionUnderlyingType)
                              && (isIntegerType(exprUnderlyingType) || isByteSlice(exprUnderlyingType) || isRuneSlice(exprUnderlyingType));
    if (isValidToString) return true;
    
    //  If x is a string and the type T is a byte slice or a rune slice type
    return isString(exprUnderlyingType) && (isByteSlice(conversionUnderlyingType) || isRuneSlice(conversionUnderlyingType));
  }
  
  private static boolean isAssignableTo(@NotNull GoExpression expr, @NotNull GoType exprType, @NotNull GoType targetType) {
    // nil is accepted only for target types that may be compared to nil.
    return isAssignableFrom(targetType, exprType) || isNil(expr) && isAllowedComparingToNil(targetType);
  }

  @Nullable
  private static GoType getBaseTypeIfPointerOrPointerAlias(@NotNull GoType type) {
    // Only alias declarations are followed; a defined type such as "type P *T" stops the walk and
    // yields null, while "type P = *T" resolves to *T.
    while (type != null && !(type instanceof GoPointerType)) {
      PsiElement resolve = type.resolve();
      GoTypeSpec typeSpec = resolve instanceof GoTypeSpec ? (GoTypeSpec)resolve : null;
      type = typeSpec != null && typeSpec.isTypeAlias() ? typeSpec.getSpecType().getType() : null;
    }
    // Null means the type is neither a pointer nor an alias chain ending in one.
    return type != null ? ((GoPointerType)type).getActualType() : null;
  }
}
