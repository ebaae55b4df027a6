package com.selradex.psi.impl;

import com.selradex.psi.*;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * Go's rules for the base type of a method receiver: a defined type of the method's own package
 * (or a pointer to one) that is neither a pointer nor an interface type.
 */
public class GoReceiverUtil {
  private GoReceiverUtil() {
  }

  /**
   * Why a type cannot be a receiver's base type.
   */
  public enum ErrorCategory {
    POINTER, INTERFACE, UNNAMED, NON_LOCAL, TYPE_PARAMETER
  }

  /**
   * A failed receiver check: what is wrong, the receiver type with one pointer stripped, and the
   * type that breaks the rule.
   */
  public static final class ReceiverTypeCheckError {
    @NotNull private final ErrorCategory myCategory;
    @NotNull private final GoType myFlattenedReceiverType;
    @NotNull private final GoType myErrorType;

    public ReceiverTypeCheckError(@NotNull ErrorCategory category, @NotNull GoType flattenedReceiverType, @NotNull GoType errorType) {
      myCategory = category;
      myFlattenedReceiverType = flattenedReceiverType;
      myErrorType = errorType;
    }

    @NotNull
    public ErrorCategory errorCategory() {
      return myCategory;
    }

    @NotNull
    public GoType flattenedReceiverType() {
      return myFlattenedReceiverType;
    }

    @NotNull
    public GoType errorType() {
      return myErrorType;
    }

    @Override
    public String toString() {
      return myCategory + ": " + myErrorType.getPresentationText();
    }
  }

  /**
   * The receiver type, or null when it can be a receiver's type; a type nothing is known about
   * passes.
   */
  @Nullable
  public static ReceiverTypeCheckError checkBaseReceiverType(@NotNull GoType type, @NotNull PsiElement context) {
    GoType base = GoPsiImplUtil.unwrapPar(type);
    if (base instanceof GoPointerType) {
      GoType inner = GoPsiImplUtil.unwrapPar(((GoPointerType)base).getType());
      if (inner == null) return null;
      base = inner;
    }
    if (base instanceof GoPointerType) return new ReceiverTypeCheckError(ErrorCategory.POINTER, base, base);
    if (!GoTypeUtil.isNamedType(base)) {
      return base instanceof GoInterfaceType ? new ReceiverTypeCheckError(ErrorCategory.INTERFACE, base, base)
                                             : new ReceiverTypeCheckError(ErrorCategory.UNNAMED, base, base);
    }
    if (GoTypeUtil.getTypeParameterTerms(base) != null) return new ReceiverTypeCheckError(ErrorCategory.TYPE_PARAMETER, base, base);
    if (GoTypeUtil.getBuiltinTypeName(base) != null) return new ReceiverTypeCheckError(ErrorCategory.NON_LOCAL, base, base);
    PsiElement resolve = base instanceof GoSpecType ? base.getParent() : base.resolve();
    if (!(resolve instanceof GoTypeSpec)) return null;
    if (!samePackage(resolve.getContainingFile(), context.getContainingFile())) {
      return new ReceiverTypeCheckError(ErrorCategory.NON_LOCAL, base, base);
    }
    GoType underlying = GoTypeUtil.underlying(base);
    if (underlying instanceof GoPointerType) return new ReceiverTypeCheckError(ErrorCategory.POINTER, base, underlying);
    if (underlying instanceof GoInterfaceType) return new ReceiverTypeCheckError(ErrorCategory.INTERFACE, base, underlying);
    return null;
  }

  private static boolean samePackage(@Nullable PsiFile a, @Nullable PsiFile b) {
    if (!(a instanceof GoFile) || !(b instanceof GoFile)) return false;
    if (a.equals(b)) return true;
    PsiDirectory da = a.getContainingDirectory(), db = b.getContainingDirectory();
    return da != null && da.equals(db) && Objects.equals(((GoFile)a).getPackageName(), ((GoFile)b).getPackageName());
  }

  /**
   * The words naming the kind of a type that cannot be a receiver: "pointer", "interface", ...
   */
  @NotNull
  public static String getErrorTypeCategoryText(@NotNull ErrorCategory category) {
    switch (category) {
      case POINTER: return "pointer";
      case INTERFACE: return "interface";
      case UNNAMED: return "unnamed";
      case NON_LOCAL: return "non-local";
      case TYPE_PARAMETER: return "type parameter";
      default: return category.name().toLowerCase();
    }
  }

  /**
   * The type's text as it reads in the code.
   */
  @NotNull
  public static String getReceiverTypeText(@NotNull GoType type, @Nullable PsiElement context) {
    return type.getPresentationText();
  }
}
