package com.selradex.psi.impl;

import com.selradex.GoLanguage;
import com.selradex.psi.*;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * A Go type that is not written anywhere in the source: the type of an untyped constant, the
 * absent result of a call, a slice or pointer built by an operation, the type of a declared
 * function, the list of results of a multi-value call. It lives beside the element it was made for.
 */
public abstract class GoLightType extends LightElement implements GoType {
  @NotNull protected final PsiElement myContext;

  protected GoLightType(@NotNull PsiElement context) {
    super(context.getManager(), GoLanguage.INSTANCE);
    myContext = context;
  }

  /**
   * The builtin int type, as seen from the element.
   */
  @Nullable
  public static GoType getIntType(@NotNull PsiElement context) {
    return GoPsiImplUtil.getBuiltinType("int", context);
  }

  @NotNull
  public PsiElement getContext() {
    return myContext;
  }

  @Override
  public PsiFile getContainingFile() {
    return myContext.isValid() ? myContext.getContainingFile() : null;
  }

  @Override
  public boolean isValid() {
    return myContext.isValid();
  }

  @Nullable
  @Override
  public GoTypeReferenceExpression getTypeReferenceExpression() {
    return null;
  }

  @NotNull
  @Override
  public GoType getUnderlyingType() {
    return this;
  }

  @Override
  public boolean isAssignableFrom(GoType source) {
    return GoTypeUtil.isAssignable(this, source, false);
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    return null;
  }

  @Override
  public boolean shouldGoDeeper() {
    return false;
  }

  @Override
  public String getText() {
    return getPresentationText();
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ": " + getPresentationText();
  }

  @NotNull
  static String textOf(@Nullable GoType type) {
    return type != null ? type.getPresentationText() : "?";
  }

  // ---------------------------------------------------------------- untyped constants

  /**
   * The type of an untyped constant; it takes its default type where a typed value is needed.
   */
  public abstract static class LightUntypedType extends GoLightType {
    @NotNull private final String myDefaultTypeName;

    protected LightUntypedType(@NotNull PsiElement context, @NotNull String defaultTypeName) {
      super(context);
      myDefaultTypeName = defaultTypeName;
    }

    @NotNull
    public String getDefaultTypeName() {
      return myDefaultTypeName;
    }

    /**
     * The builtin type the constant gets when nothing else asks for a type (int, rune, float64,
     * complex128, string, bool).
     */
    @Nullable
    public GoType getDefaultType() {
      return GoPsiImplUtil.getBuiltinType(myDefaultTypeName, myContext);
    }

    @NotNull
    @Override
    public String getPresentationText() {
      return "untyped " + StringUtil.trimEnd(StringUtil.trimEnd(myDefaultTypeName, "64"), "128");
    }
  }

  /**
   * An untyped integer, rune, floating-point or complex constant; the kind is named by its
   * default type: int, rune, float64 or complex128.
   */
  public static class LightUntypedNumericType extends LightUntypedType {
    public LightUntypedNumericType(@NotNull PsiElement context, @NotNull String defaultTypeName) {
      super(context, defaultTypeName);
    }

    public boolean isInteger() {
      return "int".equals(getDefaultTypeName()) || "rune".equals(getDefaultTypeName());
    }

    public boolean isFloat() {
      return "float64".equals(getDefaultTypeName());
    }

    public boolean isComplex() {
      return "complex128".equals(getDefaultTypeName());
    }

    /**
     * 0 for int, 1 for rune, 2 for float, 3 for complex: an operation on two untyped constants
     * takes the later kind.
     */
    public int getRank() {
      switch (getDefaultTypeName()) {
        case "rune": return 1;
        case "float64": return 2;
        case "complex128": return 3;
        default: return 0;
      }
    }
  }

  public static class LightUntypedStringType extends LightUntypedType {
    public LightUntypedStringType(@NotNull PsiElement context) {
      super(context, "string");
    }
  }

  public static class LightUntypedBoolType extends LightUntypedType {
    public LightUntypedBoolType(@NotNull PsiElement context) {
      super(context, "bool");
    }
  }

  /**
   * The type of the predeclared nil: it has no default type, and fits any pointer, function,
   * slice, map, channel or interface type.
   */
  public static class LightUntypedNilType extends LightUntypedType {
    public LightUntypedNilType(@NotNull PsiElement context) {
      super(context, "nil");
    }

    @Nullable
    @Override
    public GoType getDefaultType() {
      return null;
    }

    @NotNull
    @Override
    public String getPresentationText() {
      return "nil";
    }
  }

  // ---------------------------------------------------------------- other light types

  /**
   * The result of a call to a function without results.
   */
  public static class LightVoidType extends GoLightType {
    public LightVoidType(@NotNull PsiElement context) {
      super(context);
    }

    @NotNull
    @Override
    public String getPresentationText() {
      return "";
    }
  }

  /**
   * []T for an element type that is known only as a type object, e.g. the type of a variadic
   * parameter inside its function, or the result of slicing an array.
   */
  public static class LightSliceType extends GoLightType implements GoArrayOrSliceType {
    @NotNull private final GoType myType;

    public LightSliceType(@NotNull GoType type) {
      super(type);
      myType = type;
    }

    @Nullable
    @Override
    public GoExpression getExpression() {
      return null;
    }

    @NotNull
    @Override
    public GoType getType() {
      return myType;
    }

    @SuppressWarnings("ConstantConditions")
    @NotNull
    @Override
    public PsiElement getLbrack() {
      return null;
    }

    @Nullable
    @Override
    public PsiElement getRbrack() {
      return null;
    }

    @Nullable
    @Override
    public PsiElement getTripleDot() {
      return null;
    }

    @Override
    public boolean isArray() {
      return false;
    }

    @Override
    public int getLength() {
      return -1;
    }

    @NotNull
    @Override
    public String getPresentationText() {
      return "[]" + textOf(myType);
    }
  }

  /**
   * *T, the type of &x.
   */
  public static class LightPointerType extends GoLightType implements GoPointerType {
    @NotNull private final GoType myType;

    public LightPointerType(@NotNull GoType type) {
      super(type);
      myType = type;
    }

    @NotNull
    @Override
    public GoType getType() {
      return myType;
    }

    @SuppressWarnings("ConstantConditions")
    @NotNull
    @Override
    public PsiElement getMul() {
      return null;
    }

    @NotNull
    @Override
    public GoType getActualType() {
      return myType;
    }

    @NotNull
    @Override
    public String getPresentationText() {
      return "*" + textOf(myType);
    }
  }

  /**
   * The type of a declared function, method, method spec or function literal: a function type
   * whose signature is the owner's own.
   */
  public static class LightFunctionType extends GoLightType implements GoFunctionType {
    @NotNull private final GoSignatureOwner myOwner;

    public LightFunctionType(@NotNull GoSignatureOwner owner) {
      super(owner);
      myOwner = owner;
    }

    @Nullable
    @Override
    public GoSignature getSignature() {
      return myOwner.getSignature();
    }

    @SuppressWarnings("ConstantConditions")
    @NotNull
    @Override
    public PsiElement getFunc() {
      return null;
    }

    @Nullable
    @Override
    public GoResult getResult() {
      GoSignature signature = getSignature();
      return signature != null ? signature.getResult() : null;
    }

    @Nullable
    @Override
    public GoType getResultType() {
      return GoPsiImplUtil.getResultType(this);
    }

    @Nullable
    @Override
    public GoBlock getBlockIfExists() {
      return null;
    }

    @NotNull
    @Override
    public String getPresentationText() {
      GoSignature signature = getSignature();
      return "func" + (signature != null ? signature.getText().replaceAll("\\s+", " ") : "()");
    }
  }

  /**
   * The results of a call returning several values: (T1, T2, ...).
   */
  public static class LightTypeList extends GoLightType implements GoTypeList {
    @NotNull private final List<GoType> myTypes;

    public LightTypeList(@NotNull PsiElement context, @NotNull List<GoType> types) {
      super(context);
      myTypes = Collections.unmodifiableList(types);
    }

    @NotNull
    @Override
    public List<GoType> getTypeList() {
      return myTypes;
    }

    @NotNull
    @Override
    public String getPresentationText() {
      return "(" + StringUtil.join(myTypes, GoLightType::textOf, ", ") + ")";
    }
  }
}
