package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.*;
import com.selradex.util.GoUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The Go type system over the PSI: underlying and core types, builtin types, type identity,
 * assignability, method sets and interface implementation, default types of untyped constants,
 * and the inference of the types of expressions and declared names.
 * <p>
 * A type is a {@link GoType}: a type written in the source (a named type is a TYPE node with a
 * reference, resolved through the references the resolve code provides; a type spec stands for
 * its {@link GoSpecType}), or a {@link GoLightType} made here. Builtin types are recognized by
 * name: a reference that resolves into the SDK's builtin package, or, when it resolves to nothing,
 * one spelled with a predeclared name.
 */
public class GoTypeUtil {
  private static final Set<String> SIGNED_INTEGERS = ContainerUtil.newHashSet("int", "int8", "int16", "int32", "int64", "rune");
  private static final Set<String> UNSIGNED_INTEGERS = ContainerUtil.newHashSet("uint", "uint8", "uint16", "uint32", "uint64", "uintptr", "byte");
  private static final Set<String> FLOATS = ContainerUtil.newHashSet("float32", "float64");
  private static final Set<String> COMPLEXES = ContainerUtil.newHashSet("complex64", "complex128");
  private static final Set<String> BASIC = new HashSet<>();
  private static final Set<String> BUILTIN_TYPES = new HashSet<>();

  static {
    BASIC.addAll(SIGNED_INTEGERS);
    BASIC.addAll(UNSIGNED_INTEGERS);
    BASIC.addAll(FLOATS);
    BASIC.addAll(COMPLEXES);
    BASIC.add("string");
    BASIC.add("bool");
    BUILTIN_TYPES.addAll(BASIC);
    BUILTIN_TYPES.add("error");
    BUILTIN_TYPES.add("any");
    BUILTIN_TYPES.add("comparable");
  }

  private static final Key<Map<String, GoType>> BUILTIN_TYPES_KEY = Key.create("go.builtin.light.types");
  private static final int MAX_DEPTH = 50;

  private GoTypeUtil() {
  }

  // ---------------------------------------------------------------- builtin types

  public static boolean isBuiltinTypeName(@Nullable String name) {
    return name != null && BUILTIN_TYPES.contains(name);
  }

  /**
   * A type of the given predeclared name (int, string, error, ...), as seen from the context:
   * a TYPE node spelled with that name, whose reference goes to the builtin package.
   */
  @Nullable
  public static GoType getBuiltinType(@NotNull String name, @NotNull PsiElement context) {
    if (!isBuiltinTypeName(name) && !"interface{}".equals(name)) return null;
    Project project = context.getProject();
    Map<String, GoType> cache = project.getUserData(BUILTIN_TYPES_KEY);
    if (cache == null) {
      project.putUserData(BUILTIN_TYPES_KEY, new ConcurrentHashMap<>());
      cache = project.getUserData(BUILTIN_TYPES_KEY);
    }
    GoType type = cache.get(name);
    if (type == null || !type.isValid()) {
      type = GoElementFactory.createType(project, name, context);
      if (type == null) return null;
      cache.put(name, type);
    }
    return type;
  }

  /**
   * The empty interface, the type of a value of which nothing is known.
   */
  @NotNull
  public static GoType getEmptyInterface(@NotNull PsiElement context) {
    GoType type = getBuiltinType("interface{}", context);
    assert type != null;
    return type;
  }

  /**
   * The predeclared name the type stands for, when it is one (spelled with that name or resolving
   * to the builtin package), or null. byte and rune stay as spelled.
   */
  @Nullable
  public static String getBuiltinTypeName(@Nullable GoType type) {
    type = GoPsiImplUtil.unwrapPar(type);
    if (type == null || type instanceof GoLightType) return null;
    if (type instanceof GoSpecType) {
      PsiElement parent = type.getParent();
      if (parent instanceof GoTypeSpec && GoPsiImplUtil.builtin(parent)) {
        String name = ((GoTypeSpec)parent).getName();
        return isBuiltinTypeName(name) ? name : null;
      }
      return null;
    }
    GoTypeReferenceExpression reference = type.getTypeReferenceExpression();
    if (reference == null || reference.getQualifier() != null) return null;
    String name = reference.getIdentifier().getText();
    if (!isBuiltinTypeName(name)) return null;
    PsiElement resolve = safeResolve(reference);
    return resolve == null || GoPsiImplUtil.builtin(resolve) ? name : null;
  }

  /**
   * The basic kind of the type's underlying type, with byte and rune as uint8 and int32; null when
   * the underlying type is not a basic type.
   */
  @Nullable
  private static String basicKind(@Nullable GoType type) {
    if (type == null) return null;
    GoType underlying = underlying(type);
    String name = getBuiltinTypeName(underlying);
    if (name == null || !BASIC.contains(name)) return null;
    if ("byte".equals(name)) return "uint8";
    if ("rune".equals(name)) return "int32";
    return name;
  }

  @Nullable
  private static PsiElement safeResolve(@Nullable GoTypeReferenceExpression reference) {
    if (reference == null) return null;
    try {
      return reference.resolve();
    }
    catch (RuntimeException e) {
      return null;
    }
  }

  // ---------------------------------------------------------------- underlying types

  /**
   * The underlying type: parentheses, named types, type specs and aliases are followed to the type
   * literal or basic type they stand for. A name that resolves to nothing (or to a type parameter)
   * stays as it is.
   */
  @NotNull
  public static GoType underlying(@NotNull GoType type) {
    GoType current = type;
    for (int i = 0; i < MAX_DEPTH; i++) {
      GoType next = underlyingStep(current);
      if (next == null || next == current) return current;
      current = next;
    }
    return current;
  }

  @Nullable
  private static GoType underlyingStep(@NotNull GoType type) {
    if (type instanceof GoLightType) return null;
    if (type instanceof GoParType) return GoPsiTreeUtil.getStubChildOfType(type, GoType.class);
    String builtin = getBuiltinTypeName(type);
    if (builtin != null) {
      if ("error".equals(builtin) || "any".equals(builtin) || "comparable".equals(builtin)) {
        if (type instanceof GoSpecType) return ((GoSpecType)type).getType();
        GoTypeReferenceExpression reference = type.getTypeReferenceExpression();
        PsiElement resolve = safeResolve(reference);
        if (resolve instanceof GoTypeSpec) return ((GoTypeSpec)resolve).getSpecType();
        if ("error".equals(builtin)) return GoElementFactory.createType(type.getProject(), "interface{ Error() string }", type);
        return getEmptyInterface(type);
      }
      return null;
    }
    if (type instanceof GoSpecType) return ((GoSpecType)type).getType();
    GoTypeReferenceExpression reference = type.getTypeReferenceExpression();
    if (reference != null && type.getNode() != null && type.getNode().getElementType() == GoTypes.TYPE) {
      PsiElement resolve = safeResolve(reference);
      if (resolve instanceof GoTypeSpec) return ((GoTypeSpec)resolve).getSpecType();
      GoTypeReferenceExpression qualifier = reference.getQualifier();
      if (resolve == null && qualifier != null && qualifier.getQualifier() == null && "C".equals(qualifier.getIdentifier().getText()) &&
          importsC(type.getContainingFile())) {
        return new GoCType(type);
      }
      return null;
    }
    return null;
  }

  static boolean importsC(@Nullable PsiFile file) {
    if (!(file instanceof GoFile)) return false;
    for (GoImportSpec spec : ((GoFile)file).getImports()) {
      if (spec.isCImport()) return true;
    }
    return false;
  }

  /**
   * The core type: the underlying type, and for a type parameter the single underlying type of all
   * the types of its constraint's type set (null when they differ or the set is not a union).
   */
  @Nullable
  public static GoType getCoreType(@Nullable GoType type, @Nullable PsiElement context) {
    if (type == null) return null;
    List<GoType> terms = getTypeParameterTerms(type);
    if (terms == null) return underlying(type);
    GoType result = null;
    for (GoType term : terms) {
      GoType u = underlying(term);
      if (result == null) result = u;
      else if (!identical(result, u)) return null;
    }
    return result;
  }

  /**
   * For a type parameter: the types of its constraint's union (an empty list for a constraint
   * without type terms such as any); null for a type that is not a type parameter.
   */
  @Nullable
  public static List<GoType> getTypeParameterTerms(@Nullable GoType type) {
    type = GoPsiImplUtil.unwrapPar(type);
    if (type == null || type instanceof GoLightType) return null;
    GoTypeReferenceExpression reference = type.getTypeReferenceExpression();
    if (reference == null || type instanceof GoSpecType) return null;
    PsiElement resolve = safeResolve(reference);
    if (!(resolve instanceof GoTypeParamDefinition)) return null;
    GoTypeConstraints constraints = PsiTreeUtil.getNextSiblingOfType(resolve, GoTypeConstraints.class);
    if (constraints == null) return Collections.emptyList();
    List<GoType> result = new ArrayList<>();
    collectTerms(constraints, result, 0);
    return result;
  }

  private static void collectTerms(@NotNull GoTypeConstraints constraints, @NotNull List<GoType> result, int depth) {
    List<GoType> types = constraints.getTypeList();
    if (types.size() == 1 && depth < 5) {
      GoType single = types.get(0);
      GoType u = underlying(single);
      if (u instanceof GoInterfaceType) {
        List<GoTypeConstraints> inner = ((GoInterfaceType)u).getTypeConstraintsList();
        if (!inner.isEmpty()) collectTerms(inner.get(0), result, depth + 1);
        return;
      }
    }
    result.addAll(types);
  }

  /**
   * For a type parameter with type terms: whether every term satisfies the condition; false when
   * the type is no such type parameter.
   */
  private static boolean allTerms(@Nullable GoType type, @NotNull Predicate<GoType> condition) {
    List<GoType> terms = getTypeParameterTerms(type);
    if (terms == null || terms.isEmpty()) return false;
    for (GoType term : terms) {
      if (!condition.test(term)) return false;
    }
    return true;
  }

  /**
   * For a pointer type (written, or a named type whose underlying type is a pointer), its base
   * type; otherwise the default.
   */
  @Nullable
  public static GoType getBasePointerType(@Nullable GoType type, @Nullable GoType defaultType) {
    if (type == null) return defaultType;
    GoType u = underlying(type);
    if (u instanceof GoPointerType) {
      GoType base = ((GoPointerType)u).getType();
      return base != null ? base : defaultType;
    }
    return defaultType;
  }

  /**
   * Whether the type may be a method receiver's type (see GoReceiverUtil); null when it may.
   */
  @Nullable
  public static GoReceiverUtil.ReceiverTypeCheckError checkBaseReceiverType(@NotNull GoType type, @NotNull PsiElement context) {
    return GoReceiverUtil.checkBaseReceiverType(type, context);
  }

  // ---------------------------------------------------------------- kinds of types

  public static boolean isIntegerType(@Nullable GoType type) {
    return isIntegerType(type, null);
  }

  public static boolean isIntegerType(@Nullable GoType type, @Nullable PsiElement context) {
    if (type instanceof GoLightType.LightUntypedNumericType) return ((GoLightType.LightUntypedNumericType)type).isInteger();
    String kind = basicKind(type);
    if (kind != null) return SIGNED_INTEGERS.contains(kind) || UNSIGNED_INTEGERS.contains(kind);
    return allTerms(type, t -> isIntegerType(t));
  }

  public static boolean isUintType(@Nullable GoType type) {
    String kind = basicKind(type);
    if (kind != null) return UNSIGNED_INTEGERS.contains(kind);
    return allTerms(type, GoTypeUtil::isUintType);
  }

  public static boolean isUintptr(@Nullable GoType type) {
    return "uintptr".equals(basicKind(type));
  }

  public static boolean isFloatType(@Nullable GoType type) {
    return isFloatType(type, null);
  }

  public static boolean isFloatType(@Nullable GoType type, @Nullable PsiElement context) {
    if (type instanceof GoLightType.LightUntypedNumericType) return ((GoLightType.LightUntypedNumericType)type).isFloat();
    String kind = basicKind(type);
    if (kind != null) return FLOATS.contains(kind);
    return allTerms(type, t -> isFloatType(t));
  }

  public static boolean isTypedFloatType(@Nullable GoType type) {
    return !(type instanceof GoLightType.LightUntypedType) && isFloatType(type);
  }

  public static boolean isFloat32(@Nullable GoType type) {
    return "float32".equals(basicKind(type));
  }

  public static boolean isComplexType(@Nullable GoType type) {
    return isComplexType(type, null);
  }

  public static boolean isComplexType(@Nullable GoType type, @Nullable PsiElement context) {
    if (type instanceof GoLightType.LightUntypedNumericType) return ((GoLightType.LightUntypedNumericType)type).isComplex();
    String kind = basicKind(type);
    if (kind != null) return COMPLEXES.contains(kind);
    return allTerms(type, t -> isComplexType(t));
  }

  public static boolean isTypedComplexType(@Nullable GoType type) {
    return !(type instanceof GoLightType.LightUntypedType) && isComplexType(type);
  }

  public static boolean isComplex64(@Nullable GoType type) {
    return "complex64".equals(basicKind(type));
  }

  public static boolean isNumericType(@Nullable GoType type) {
    return isNumericType(type, null);
  }

  public static boolean isNumericType(@Nullable GoType type, @Nullable PsiElement context) {
    if (type instanceof GoLightType.LightUntypedNumericType) return true;
    String kind = basicKind(type);
    if (kind != null) return !"string".equals(kind) && !"bool".equals(kind);
    return allTerms(type, t -> isNumericType(t));
  }

  public static boolean isString(@Nullable GoType type) {
    return isString(type, null);
  }

  public static boolean isString(@Nullable GoType type, @Nullable PsiElement context) {
    if (type instanceof GoLightType.LightUntypedStringType) return true;
    if (type instanceof GoLightType) return false;
    String kind = basicKind(type);
    if (kind != null) return "string".equals(kind);
    return allTerms(type, t -> isString(t));
  }

  public static boolean isBoolean(@Nullable GoType type) {
    return isBoolean(type, null);
  }

  public static boolean isBoolean(@Nullable GoType type, @Nullable PsiElement context) {
    if (type instanceof GoLightType.LightUntypedBoolType) return true;
    if (type instanceof GoLightType) return false;
    return "bool".equals(basicKind(type));
  }

  /**
   * byte or uint8.
   */
  public static boolean isByteType(@Nullable GoType type) {
    return "uint8".equals(basicKind(type));
  }

  /**
   * rune or int32.
   */
  public static boolean isRuneType(@Nullable GoType type) {
    return "int32".equals(basicKind(type));
  }

  public static boolean isByteSlice(@Nullable GoType type) {
    GoType u = type != null ? underlying(type) : null;
    return u instanceof GoArrayOrSliceType && !((GoArrayOrSliceType)u).isArray() && isByteType(((GoArrayOrSliceType)u).getType());
  }

  public static boolean isRuneSlice(@Nullable GoType type) {
    GoType u = type != null ? underlying(type) : null;
    return u instanceof GoArrayOrSliceType && !((GoArrayOrSliceType)u).isArray() && isRuneType(((GoArrayOrSliceType)u).getType());
  }

  /**
   * The builtin error type itself.
   */
  public static boolean isError(@Nullable GoType type) {
    return isError(type, null);
  }

  public static boolean isError(@Nullable GoType type, @Nullable PsiElement context) {
    return "error".equals(getBuiltinTypeName(type));
  }

  public static boolean isUntypedType(@Nullable GoType type) {
    return type instanceof GoLightType.LightUntypedType;
  }

  public static boolean isUntypedNumericType(@Nullable GoType type) {
    return type instanceof GoLightType.LightUntypedNumericType;
  }

  public static boolean isUntypedIntegerType(@Nullable GoType type) {
    return type instanceof GoLightType.LightUntypedNumericType && ((GoLightType.LightUntypedNumericType)type).isInteger();
  }

  /**
   * unsafe.Pointer.
   */
  public static boolean isUnsafePointerType(@Nullable GoType type) {
    type = GoPsiImplUtil.unwrapPar(type);
    if (type == null || type instanceof GoLightType) return false;
    if (type instanceof GoSpecType) {
      PsiElement parent = type.getParent();
      return parent instanceof GoTypeSpec && "Pointer".equals(((GoTypeSpec)parent).getName()) && isInPackage(parent, "unsafe");
    }
    GoTypeReferenceExpression reference = type.getTypeReferenceExpression();
    if (reference == null || !"Pointer".equals(reference.getIdentifier().getText())) return false;
    PsiElement resolve = safeResolve(reference);
    if (resolve != null) return isInPackage(resolve, "unsafe");
    GoTypeReferenceExpression qualifier = reference.getQualifier();
    return qualifier != null && "unsafe".equals(qualifier.getText());
  }

  private static boolean isInPackage(@NotNull PsiElement element, @NotNull String packageName) {
    PsiFile file = element.getContainingFile();
    PsiDirectory directory = file != null ? file.getContainingDirectory() : null;
    return file instanceof GoFile && packageName.equals(((GoFile)file).getPackageName()) && directory != null && packageName.equals(directory.getName());
  }

  public static boolean isFunction(@Nullable GoType type) {
    return type != null && underlying(type) instanceof GoFunctionType;
  }

  /**
   * A type with a name: a defined or builtin type, or a type spec.
   */
  public static boolean isNamedType(@Nullable GoType type) {
    type = GoPsiImplUtil.unwrapPar(type);
    if (type == null || type instanceof GoLightType) return false;
    return type instanceof GoSpecType || type.getTypeReferenceExpression() != null && type.getNode() != null &&
                                         type.getNode().getElementType() == GoTypes.TYPE;
  }

  /**
   * A name that resolves to nothing: nothing can be said about the type.
   */
  private static boolean isUnknownNamed(@NotNull GoType u) {
    return !(u instanceof GoLightType) && !(u instanceof GoSpecType) && u.getTypeReferenceExpression() != null &&
           getBuiltinTypeName(u) == null && getTypeParameterTerms(u) == null;
  }

  /**
   * Whether nil may be compared with or assigned to a value of the type.
   */
  public static boolean isAllowedComparingToNil(@Nullable GoType type) {
    return isAllowedComparingToNil(type, null);
  }

  public static boolean isAllowedComparingToNil(@Nullable GoType type, @Nullable PsiElement context) {
    if (type == null) return false;
    if (type instanceof GoLightType.LightUntypedNilType || type instanceof GoCType) return true;
    if (isUnsafePointerType(type)) return true;
    GoType u = underlying(type);
    if (u instanceof GoCType) return true;
    if (u instanceof GoArrayOrSliceType) return !((GoArrayOrSliceType)u).isArray();
    return u instanceof GoPointerType || u instanceof GoFunctionType || u instanceof GoInterfaceType || u instanceof GoMapType ||
           u instanceof GoChannelType || isUnknownNamed(u);
  }

  /**
   * Whether == and != apply to values of the type.
   */
  public static boolean isComparable(@Nullable GoType type) {
    return isComparable(type, null);
  }

  public static boolean isComparable(@Nullable GoType type, @Nullable PsiElement context) {
    return isComparable(type, 0);
  }

  private static boolean isComparable(@Nullable GoType type, int depth) {
    if (type == null || depth > MAX_DEPTH) return true;
    GoType u = underlying(type);
    if (u instanceof GoFunctionType || u instanceof GoMapType) return false;
    if (u instanceof GoArrayOrSliceType) {
      return ((GoArrayOrSliceType)u).isArray() && isComparable(((GoArrayOrSliceType)u).getType(), depth + 1);
    }
    if (u instanceof GoStructType) {
      for (GoNamedElement field : ((GoStructType)u).getFieldDefinitions()) {
        if (!isComparable(field.getGoType(null), depth + 1)) return false;
      }
    }
    return true;
  }

  /**
   * Whether &lt; and &gt; apply: integers, floats and strings.
   */
  public static boolean isOrderedComparable(@Nullable GoType type) {
    if (type == null) return false;
    if (isIntegerType(type) || isFloatType(type) || isString(type)) return true;
    return allTerms(type, GoTypeUtil::isOrderedComparable);
  }

  /**
   * Whether cap applies: arrays, pointers to arrays, slices and channels.
   */
  public static boolean isCapAvailableTo(@Nullable GoType type) {
    return isCapAvailableTo(type, null);
  }

  public static boolean isCapAvailableTo(@Nullable GoType type, @Nullable PsiElement context) {
    if (type == null) return false;
    GoType u = underlying(type);
    if (u instanceof GoPointerType) {
      GoType base = ((GoPointerType)u).getType();
      u = base != null ? underlying(base) : null;
      return u instanceof GoArrayOrSliceType && ((GoArrayOrSliceType)u).isArray();
    }
    if (u instanceof GoArrayOrSliceType || u instanceof GoChannelType || u instanceof GoCType || isUnknownNamed(u)) return true;
    return allTerms(type, t -> isCapAvailableTo(t));
  }

  /**
   * Whether a for-range statement can range over a value of the type.
   */
  public static boolean isIterable(@Nullable GoType type) {
    if (type == null) return false;
    GoType u = underlying(type);
    if (u instanceof GoPointerType) {
      GoType base = ((GoPointerType)u).getType();
      GoType bu = base != null ? underlying(base) : null;
      return bu instanceof GoArrayOrSliceType && ((GoArrayOrSliceType)bu).isArray();
    }
    return u instanceof GoArrayOrSliceType || u instanceof GoMapType || u instanceof GoChannelType || u instanceof GoFunctionType ||
           isString(u) || isIntegerType(u) || isUnknownNamed(u) || u instanceof GoCType;
  }

  /**
   * Whether a value of the type can be indexed: arrays, pointers to arrays, slices, strings, maps.
   */
  public static boolean isIterableAndIndexed(@Nullable GoType type) {
    if (type == null) return false;
    GoType u = underlying(type);
    if (u instanceof GoPointerType) {
      GoType base = ((GoPointerType)u).getType();
      GoType bu = base != null ? underlying(base) : null;
      return bu instanceof GoArrayOrSliceType && ((GoArrayOrSliceType)bu).isArray();
    }
    return u instanceof GoArrayOrSliceType || u instanceof GoMapType || isString(u);
  }

  /**
   * The least and greatest value of an integer type (uint64, uint and uintptr are capped at
   * Long.MAX_VALUE); null for other types.
   */
  @Nullable
  public static Pair<Long, Long> getIntegerTypeLimits(@Nullable GoType type) {
    if (type instanceof GoLightType.LightUntypedNumericType) return Pair.create(Long.MIN_VALUE, Long.MAX_VALUE);
    String kind = basicKind(type);
    if (kind == null) return null;
    switch (kind) {
      case "int8": return Pair.create((long)Byte.MIN_VALUE, (long)Byte.MAX_VALUE);
      case "int16": return Pair.create((long)Short.MIN_VALUE, (long)Short.MAX_VALUE);
      case "int32": return Pair.create((long)Integer.MIN_VALUE, (long)Integer.MAX_VALUE);
      case "int":
      case "int64": return Pair.create(Long.MIN_VALUE, Long.MAX_VALUE);
      case "uint8": return Pair.create(0L, 255L);
      case "uint16": return Pair.create(0L, 65535L);
      case "uint32": return Pair.create(0L, 4294967295L);
      case "uint":
      case "uint64":
      case "uintptr": return Pair.create(0L, Long.MAX_VALUE);
      default: return null;
    }
  }

  // ---------------------------------------------------------------- untyped constants and lists

  /**
   * The default type of an untyped constant's type; any other type is returned as it is.
   */
  @Contract("null -> null")
  public static GoType getDefaultType(@Nullable GoType type) {
    if (type instanceof GoLightType.LightUntypedType) {
      GoType defaultType = ((GoLightType.LightUntypedType)type).getDefaultType();
      return defaultType != null ? defaultType : type;
    }
    return type;
  }

  /**
   * The types of a result list (several results of a call): the single type for anything else, and
   * none for no type or a call without results.
   */
  @NotNull
  public static List<GoType> getListOfTypesFromTypeList(@Nullable GoType type) {
    if (type == null || type instanceof GoLightType.LightVoidType) return Collections.emptyList();
    if (type instanceof GoTypeList) return ((GoTypeList)type).getTypeList();
    return Collections.singletonList(type);
  }

  /**
   * The types of the expressions; a single call with several results gives its result types.
   * An unknown type is a null item.
   */
  @NotNull
  public static List<GoType> getTypesOfExpressions(@NotNull List<? extends GoExpression> expressions) {
    if (expressions.size() == 1) {
      GoType type = expressions.get(0).getGoType(null);
      if (type instanceof GoTypeList || type instanceof GoLightType.LightVoidType) return getListOfTypesFromTypeList(type);
      return Collections.singletonList(type);
    }
    List<GoType> result = new ArrayList<>();
    for (GoExpression expression : expressions) {
      result.add(expression.getGoType(null));
    }
    return result;
  }

  /**
   * The type, or the empty interface for an unknown type.
   */
  @NotNull
  public static GoType getInterfaceIfNull(@Nullable GoType type, @NotNull PsiElement context) {
    return type != null ? type : getEmptyInterface(context);
  }

  // ---------------------------------------------------------------- identity

  public static boolean identical(@Nullable GoType left, @Nullable GoType right) {
    return identical(left, right, false);
  }

  public static boolean identical(@Nullable GoType left, @Nullable GoType right, @Nullable PsiElement context) {
    return identical(left, right, false);
  }

  /**
   * Go's type identity. In strict mode struct tags count and two unresolved names are identical
   * only when spelled the same; otherwise unresolved names are taken as identical to anything
   * spelled the same.
   */
  public static boolean identical(@Nullable GoType left, @Nullable GoType right, boolean strict) {
    return identicalInner(left, right, strict, false);
  }

  public static boolean identicalInner(@Nullable GoType left, @Nullable GoType right, boolean strict, boolean ignoreTags) {
    if (left == null || right == null) return left == right;
    Boolean result = RecursionManager.doPreventingRecursion(Pair.create(left, right), false,
                                                            () -> identicalImpl(left, right, strict, ignoreTags, 0));
    return result == null || result;
  }

  private static boolean identicalImpl(@Nullable GoType x, @Nullable GoType y, boolean strict, boolean ignoreTags, int depth) {
    if (x == null || y == null) return x == y;
    if (x == y) return true;
    if (depth > MAX_DEPTH) return true;
    x = unaliasedNamed(x);
    y = unaliasedNamed(y);
    if (x == y) return true;
    if (x instanceof GoCType || y instanceof GoCType) return true;
    if (x instanceof GoLightType.LightUntypedType || y instanceof GoLightType.LightUntypedType) {
      return x instanceof GoLightType.LightUntypedType && y instanceof GoLightType.LightUntypedType &&
             ((GoLightType.LightUntypedType)x).getDefaultTypeName().equals(((GoLightType.LightUntypedType)y).getDefaultTypeName());
    }
    if (x instanceof GoLightType.LightVoidType || y instanceof GoLightType.LightVoidType) {
      return x instanceof GoLightType.LightVoidType && y instanceof GoLightType.LightVoidType;
    }
    if (x instanceof GoTypeList || y instanceof GoTypeList) {
      List<GoType> xs = getListOfTypesFromTypeList(x), ys = getListOfTypesFromTypeList(y);
      if (xs.size() != ys.size()) return false;
      for (int i = 0; i < xs.size(); i++) {
        if (!identicalImpl(xs.get(i), ys.get(i), strict, ignoreTags, depth + 1)) return false;
      }
      return true;
    }
    boolean xNamed = isNamedType(x), yNamed = isNamedType(y);
    if (xNamed || yNamed) {
      if (!xNamed || !yNamed) {
        return false;
      }
      return sameNamedType(x, y, strict);
    }
    // both are type literals
    if (x instanceof GoPointerType && y instanceof GoPointerType) {
      return identicalImpl(((GoPointerType)x).getType(), ((GoPointerType)y).getType(), strict, ignoreTags, depth + 1);
    }
    if (x instanceof GoArrayOrSliceType && y instanceof GoArrayOrSliceType) {
      GoArrayOrSliceType a = (GoArrayOrSliceType)x, b = (GoArrayOrSliceType)y;
      if (a.isArray() != b.isArray()) return false;
      if (a.isArray() && getArrayLength(a) != getArrayLength(b)) return false;
      return identicalImpl(a.getType(), b.getType(), strict, ignoreTags, depth + 1);
    }
    if (x instanceof GoMapType && y instanceof GoMapType) {
      return identicalImpl(((GoMapType)x).getKeyType(), ((GoMapType)y).getKeyType(), strict, ignoreTags, depth + 1) &&
             identicalImpl(((GoMapType)x).getValueType(), ((GoMapType)y).getValueType(), strict, ignoreTags, depth + 1);
    }
    if (x instanceof GoChannelType && y instanceof GoChannelType) {
      return ((GoChannelType)x).getDirection() == ((GoChannelType)y).getDirection() &&
             identicalImpl(((GoChannelType)x).getType(), ((GoChannelType)y).getType(), strict, ignoreTags, depth + 1);
    }
    if (x instanceof GoFunctionType && y instanceof GoFunctionType) {
      return isSignaturesIdentical(((GoFunctionType)x).getSignature(), ((GoFunctionType)y).getSignature(), strict);
    }
    if (x instanceof GoStructType && y instanceof GoStructType) {
      return identicalStructs((GoStructType)x, (GoStructType)y, strict, ignoreTags, depth);
    }
    if (x instanceof GoInterfaceType && y instanceof GoInterfaceType) {
      return identicalInterfaces((GoInterfaceType)x, (GoInterfaceType)y, strict, depth);
    }
    return false;
  }

  /**
   * A named type that is an alias (type A = B) is replaced by what it stands for; parentheses are
   * dropped.
   */
  @NotNull
  private static GoType unaliasedNamed(@NotNull GoType type) {
    GoType current = type;
    for (int i = 0; i < MAX_DEPTH; i++) {
      current = GoPsiImplUtil.unwrapPar(current);
      if (current == null) return type;
      GoTypeSpec spec = getTypeSpec(current);
      if (spec == null || !spec.isTypeAlias()) return current;
      GoType aliased = spec.getSpecType().getType();
      if (aliased == null) return current;
      current = aliased;
    }
    return current;
  }

  /**
   * The type spec a named type stands for.
   */
  @Nullable
  private static GoTypeSpec getTypeSpec(@NotNull GoType type) {
    if (type instanceof GoSpecType) {
      PsiElement parent = type.getParent();
      return parent instanceof GoTypeSpec ? (GoTypeSpec)parent : null;
    }
    if (type instanceof GoLightType || type.getNode() == null || type.getNode().getElementType() != GoTypes.TYPE) return null;
    PsiElement resolve = safeResolve(type.getTypeReferenceExpression());
    return resolve instanceof GoTypeSpec ? (GoTypeSpec)resolve : null;
  }

  private static boolean sameNamedType(@NotNull GoType x, @NotNull GoType y, boolean strict) {
    String bx = getBuiltinTypeName(x), by = getBuiltinTypeName(y);
    if (bx != null || by != null) {
      return bx != null && by != null && normalizeBasic(bx).equals(normalizeBasic(by));
    }
    GoTypeSpec sx = getTypeSpec(x), sy = getTypeSpec(y);
    if (sx != null && sy != null) {
      if (!sx.equals(sy)) return false;
      return sameTypeArguments(x, y, strict);
    }
    PsiElement rx = x instanceof GoSpecType ? null : safeResolve(x.getTypeReferenceExpression());
    PsiElement ry = y instanceof GoSpecType ? null : safeResolve(y.getTypeReferenceExpression());
    if (rx != null || ry != null) return rx != null && rx.equals(ry);
    // both unresolved
    return GoPsiImplUtil.getPresentationText(x).equals(GoPsiImplUtil.getPresentationText(y));
  }

  private static boolean sameTypeArguments(@NotNull GoType x, @NotNull GoType y, boolean strict) {
    GoTypeArguments ax = x instanceof GoSpecType ? null : GoPsiTreeUtil.getChildOfType(x, GoTypeArguments.class);
    GoTypeArguments ay = y instanceof GoSpecType ? null : GoPsiTreeUtil.getChildOfType(y, GoTypeArguments.class);
    if (ax == null || ay == null) return true;
    List<GoType> lx = ax.getTypeList(), ly = ay.getTypeList();
    if (lx.size() != ly.size()) return false;
    for (int i = 0; i < lx.size(); i++) {
      if (!identical(lx.get(i), ly.get(i), strict)) return false;
    }
    return true;
  }

  @NotNull
  private static String normalizeBasic(@NotNull String name) {
    if ("byte".equals(name)) return "uint8";
    if ("rune".equals(name)) return "int32";
    return name;
  }

  private static long getArrayLength(@NotNull GoArrayOrSliceType type) {
    GoExpression expression = type.getExpression();
    if (expression != null) {
      com.selradex.util.Value<?> value = expression.getValue();
      Long length = value != null ? value.getInteger() : null;
      if (length != null) return length;
    }
    return type.getLength();
  }

  private static boolean identicalStructs(@NotNull GoStructType x, @NotNull GoStructType y, boolean strict, boolean ignoreTags, int depth) {
    List<GoFieldDeclaration> xs = x.getFieldDeclarationList(), ys = y.getFieldDeclarationList();
    List<Object[]> fx = flattenFields(xs), fy = flattenFields(ys);
    if (fx.size() != fy.size()) return false;
    for (int i = 0; i < fx.size(); i++) {
      Object[] a = fx.get(i), b = fy.get(i);
      if (!Objects.equals(a[0], b[0]) || a[1] != b[1]) return false;
      if (strict && !ignoreTags && !Objects.equals(a[3], b[3])) return false;
      if (!identicalImpl((GoType)a[2], (GoType)b[2], strict, ignoreTags, depth + 1)) return false;
    }
    return true;
  }

  /**
   * name, embedded?, type, tag of each field in order.
   */
  @NotNull
  private static List<Object[]> flattenFields(@NotNull List<GoFieldDeclaration> declarations) {
    List<Object[]> result = new ArrayList<>();
    for (GoFieldDeclaration declaration : declarations) {
      String tag = declaration.getTagText();
      GoAnonymousFieldDefinition anonymous = declaration.getAnonymousFieldDefinition();
      if (anonymous != null) {
        result.add(new Object[]{anonymous.getName(), true, anonymous.getGoType(null), tag});
      }
      for (GoFieldDefinition field : declaration.getFieldDefinitionList()) {
        result.add(new Object[]{field.getName(), false, declaration.getType(), tag});
      }
    }
    return result;
  }

  private static boolean identicalInterfaces(@NotNull GoInterfaceType x, @NotNull GoInterfaceType y, boolean strict, int depth) {
    Map<String, GoNamedSignatureOwner> mx = getInterfaceMethods(x), my = getInterfaceMethods(y);
    if (!mx.keySet().equals(my.keySet())) return false;
    for (Map.Entry<String, GoNamedSignatureOwner> entry : mx.entrySet()) {
      if (!isSignaturesIdentical(entry.getValue().getSignature(), my.get(entry.getKey()).getSignature(), strict)) return false;
    }
    List<GoTypeConstraints> cx = x.getTypeConstraintsList(), cy = y.getTypeConstraintsList();
    if (cx.size() != cy.size()) return false;
    for (int i = 0; i < cx.size(); i++) {
      if (!cx.get(i).getText().replaceAll("\\s+", "").equals(cy.get(i).getText().replaceAll("\\s+", ""))) return false;
    }
    return true;
  }

  /**
   * Whether the two signatures have identical parameter and result types, in order, and the same
   * variadic-ness. Parameter names do not matter.
   */
  public static boolean isSignaturesIdentical(@Nullable GoSignature left, @Nullable GoSignature right, boolean strict) {
    if (left == null || right == null) return left == right;
    List<GoType> lp = getParameterTypes(left.getParameters()), rp = getParameterTypes(right.getParameters());
    if (lp.size() != rp.size()) return false;
    if (isVariadic(left.getParameters()) != isVariadic(right.getParameters())) return false;
    for (int i = 0; i < lp.size(); i++) {
      if (!identical(lp.get(i), rp.get(i), strict)) return false;
    }
    List<GoType> lr = getResultTypes(left.getResult()), rr = getResultTypes(right.getResult());
    if (lr.size() != rr.size()) return false;
    for (int i = 0; i < lr.size(); i++) {
      if (!identical(lr.get(i), rr.get(i), strict)) return false;
    }
    return true;
  }

  private static boolean isVariadic(@NotNull GoParameters parameters) {
    GoParameterDeclaration last = ContainerUtil.getLastItem(parameters.getParameterDeclarationList());
    return last != null && last.isVariadic();
  }

  /**
   * One type per parameter: a declaration of several names gives its type several times.
   */
  @NotNull
  public static List<GoType> getParameterTypes(@Nullable GoParameters parameters) {
    if (parameters == null) return Collections.emptyList();
    List<GoType> result = new ArrayList<>();
    for (GoParameterDeclaration declaration : parameters.getParameterDeclarationList()) {
      GoType type = declaration.getType();
      int count = Math.max(1, declaration.getParamDefinitionList().size());
      for (int i = 0; i < count; i++) result.add(type);
    }
    return result;
  }

  @NotNull
  public static List<GoType> getResultTypes(@Nullable GoResult result) {
    if (result == null) return Collections.emptyList();
    GoType type = result.getType();
    if (type != null) return Collections.singletonList(type);
    return getParameterTypes(result.getParameters());
  }

  // ---------------------------------------------------------------- assignability

  /**
   * The builtin package's stand-in types (Type, Type1, IntegerType, FloatType, ComplexType), and the types written
   * with them such as append's []Type, accept any argument.
   */
  private static boolean isBuiltinPlaceholder(@NotNull GoType type) {
    if (!GoPsiImplUtil.builtin(type)) return false;
    PsiElement name = type instanceof GoSpecType ? ((GoSpecType)type).getIdentifier() : null;
    if (name != null) return BUILTIN_PLACEHOLDERS.contains(name.getText());
    return ContainerUtil.exists(Arrays.asList(type.getText().split("\\W+")), BUILTIN_PLACEHOLDERS::contains);
  }

  private static final Set<String> BUILTIN_PLACEHOLDERS = Set.of("Type", "Type1", "IntegerType", "FloatType", "ComplexType");

  /**
   * Whether a value of the source type may be assigned to the target type (Go's assignability).
   * An unknown source type is assignable unless strict.
   */
  public static boolean isAssignable(@Nullable GoType target, @Nullable GoType source, boolean strict) {
    if (target == null) return !strict;
    if (source == null) return !strict;
    if (isBuiltinPlaceholder(target)) return true;
    if (target instanceof GoCType || source instanceof GoCType) return true;
    if (source instanceof GoLightType.LightVoidType || source instanceof GoTypeList) return false;
    GoType tu = underlying(target);
    if (tu instanceof GoCType) return true;
    if (source instanceof GoLightType.LightUntypedType) {
      if (source instanceof GoLightType.LightUntypedNilType) return isAllowedComparingToNil(target);
      if (tu instanceof GoInterfaceType) return isEmptyMethodSet((GoInterfaceType)tu) || isImplementsInterface(tu, getDefaultType(source), strict);
      if (isUnknownNamed(tu)) return !strict;
      List<GoType> terms = getTypeParameterTerms(target);
      if (terms != null) {
        if (terms.isEmpty()) return false;
        for (GoType term : terms) {
          if (!isAssignable(term, source, strict)) return false;
        }
        return true;
      }
      if (source instanceof GoLightType.LightUntypedBoolType) return isBoolean(tu);
      if (source instanceof GoLightType.LightUntypedStringType) return isString(tu);
      GoLightType.LightUntypedNumericType numeric = (GoLightType.LightUntypedNumericType)source;
      if (numeric.isComplex()) return isComplexType(tu) || isNumericType(tu) && !strict;
      if (numeric.isFloat()) return isFloatType(tu) || isComplexType(tu) || isIntegerType(tu) && !strict;
      return isNumericType(tu);
    }
    if (identical(target, source, strict)) return true;
    GoType su = underlying(source);
    if (isUnknownNamed(tu) || isUnknownNamed(su)) return !strict;
    if (tu instanceof GoInterfaceType) {
      return isImplementsInterface(tu, source, strict);
    }
    boolean targetNamed = isNamedType(unaliasedNamed(target)) && getTypeParameterTerms(target) == null;
    boolean sourceNamed = isNamedType(unaliasedNamed(source)) && getTypeParameterTerms(source) == null;
    if ((!targetNamed || !sourceNamed) && !(tu instanceof GoInterfaceType) && identical(tu, su, strict)) {
      return true;
    }
    // a bidirectional channel may be assigned to a directional one of the same element type
    if (tu instanceof GoChannelType && su instanceof GoChannelType && (!targetNamed || !sourceNamed) &&
        ((GoChannelType)su).getDirection() == GoPsiImplUtil.ChannelDirection.BOTH) {
      return identical(((GoChannelType)tu).getType(), ((GoChannelType)su).getType(), strict);
    }
    return false;
  }

  private static boolean isEmptyMethodSet(@NotNull GoInterfaceType type) {
    return type.getTypeConstraintsList().isEmpty() && getInterfaceMethods(type).isEmpty();
  }

  // ---------------------------------------------------------------- methods and interfaces

  /**
   * The methods of an interface, by name, with those of embedded interfaces.
   */
  @NotNull
  public static Map<String, GoNamedSignatureOwner> getInterfaceMethods(@NotNull GoInterfaceType type) {
    Map<String, GoNamedSignatureOwner> result = new LinkedHashMap<>();
    collectInterfaceMethods(type, result, new HashSet<>(), 0);
    return result;
  }

  private static void collectInterfaceMethods(@NotNull GoInterfaceType type, @NotNull Map<String, GoNamedSignatureOwner> result,
                                              @NotNull Set<PsiElement> visited, int depth) {
    if (!visited.add(type) || depth > MAX_DEPTH) return;
    for (GoMethodSpec spec : type.getMethodSpecList()) {
      GoTypeReferenceExpression reference = spec.getTypeReferenceExpression();
      if (reference == null) {
        String name = spec.getName();
        if (name != null && !result.containsKey(name)) result.put(name, spec);
        continue;
      }
      GoType embedded = embeddedInterface(reference);
      if (embedded instanceof GoInterfaceType) collectInterfaceMethods((GoInterfaceType)embedded, result, visited, depth + 1);
    }
  }

  @Nullable
  private static GoType embeddedInterface(@NotNull GoTypeReferenceExpression reference) {
    PsiElement resolve = safeResolve(reference);
    if (resolve instanceof GoTypeSpec) {
      return underlying(((GoTypeSpec)resolve).getSpecType());
    }
    if (resolve == null && reference.getQualifier() == null && "error".equals(reference.getIdentifier().getText())) {
      return GoElementFactory.createType(reference.getProject(), "interface{ Error() string }", reference);
    }
    return null;
  }

  /**
   * The methods of the type's method set: for an interface its methods; for a named type (or a
   * pointer to one) the methods declared for it and promoted from embedded fields of its struct.
   * For a value type, methods with pointer receivers are included too (callers that need the value
   * method set filter them).
   */
  @NotNull
  public static List<GoNamedSignatureOwner> findImplementedMethods(@Nullable GoType type) {
    if (type == null) return Collections.emptyList();
    GoType u = underlying(type);
    if (u instanceof GoInterfaceType) return new ArrayList<>(getInterfaceMethods((GoInterfaceType)u).values());
    Map<String, GoNamedSignatureOwner> result = new LinkedHashMap<>();
    collectMethods(type, result, new HashSet<>(), 0);
    return new ArrayList<>(result.values());
  }

  private static void collectMethods(@NotNull GoType type, @NotNull Map<String, GoNamedSignatureOwner> result,
                                     @NotNull Set<PsiElement> visited, int depth) {
    if (depth > 5) return;
    GoType base = GoPsiImplUtil.unwrapPar(type);
    if (base instanceof GoPointerType) {
      GoType inner = ((GoPointerType)base).getType();
      if (inner == null) return;
      base = inner;
    }
    base = unaliasedNamed(base);
    GoTypeSpec spec = getTypeSpec(base);
    if (spec != null) {
      if (!visited.add(spec)) return;
      for (GoMethodDeclaration method : spec.getMethods()) {
        String name = method.getName();
        if (name != null && !result.containsKey(name)) result.put(name, method);
      }
    }
    GoType u = underlying(base);
    if (u instanceof GoInterfaceType && depth > 0) {
      for (Map.Entry<String, GoNamedSignatureOwner> entry : getInterfaceMethods((GoInterfaceType)u).entrySet()) {
        result.putIfAbsent(entry.getKey(), entry.getValue());
      }
      return;
    }
    if (u instanceof GoStructType) {
      for (GoFieldDeclaration declaration : ((GoStructType)u).getFieldDeclarationList()) {
        GoAnonymousFieldDefinition anonymous = declaration.getAnonymousFieldDefinition();
        GoType embedded = anonymous != null ? anonymous.getGoType(null) : null;
        if (embedded != null) collectMethods(embedded, result, visited, depth + 1);
      }
    }
  }

  /**
   * The methods of a type spec: declared ones, promoted ones and, for an interface, its methods.
   */
  @NotNull
  public static List<GoNamedSignatureOwner> getAllMethods(@NotNull GoTypeSpec typeSpec) {
    return findImplementedMethods(typeSpec.getSpecType());
  }

  /**
   * Go's rule: the method set of a non-pointer type leaves out methods with pointer receivers.
   */
  public static boolean isImplementsInterface(@NotNull GoType interfaceType, @Nullable GoType type, boolean strict) {
    return isImplementsInterface(interfaceType, type, strict, true);
  }

  /**
   * Whether the type has all the methods of the interface (with identical signatures). A type
   * nothing is known about implements it unless strict. With onlyValueReceivers, methods with
   * pointer receivers do not count for a non-pointer type (Go's method sets); without it a type
   * counts when it or a pointer to it implements the interface.
   */
  public static boolean isImplementsInterface(@NotNull GoType interfaceType, @Nullable GoType type, boolean strict, boolean onlyValueReceivers) {
    GoType iface = underlying(interfaceType);
    if (!(iface instanceof GoInterfaceType)) return !strict;
    if (type == null) return !strict;
    if (type instanceof GoCType) return true;
    GoType u = underlying(type);
    if (isUnknownNamed(u)) return !strict;
    Map<String, GoNamedSignatureOwner> required = getInterfaceMethods((GoInterfaceType)iface);
    if (required.isEmpty()) return true;
    boolean pointer = GoPsiImplUtil.unwrapPar(type) instanceof GoPointerType;
    Map<String, GoNamedSignatureOwner> available = new HashMap<>();
    for (GoNamedSignatureOwner method : findImplementedMethods(type)) {
      if (onlyValueReceivers && !pointer && method instanceof GoMethodDeclaration && ((GoMethodDeclaration)method).acquirePointerSomehow()) continue;
      String name = method.getName();
      if (name != null) available.putIfAbsent(name, method);
    }
    for (Map.Entry<String, GoNamedSignatureOwner> entry : required.entrySet()) {
      GoNamedSignatureOwner method = available.get(entry.getKey());
      if (method == null) return false;
      // an unexported method is only matched by one of the interface's own package
      if (!GoPsiImplUtil.isPublic(entry.getKey()) && !GoUtil.inSamePackage(method.getContainingFile(), entry.getValue().getContainingFile())) {
        return false;
      }
      if (!isSignaturesIdentical(method.getSignature(), entry.getValue().getSignature(), false)) return false;
    }
    return true;
  }

  // ---------------------------------------------------------------- expected types

  /**
   * What the context of the expression asks of its type: the declared type of the variable it is
   * assigned to, the parameter it is passed to, the result it is returned as, the element type of
   * the literal it is an element of, bool for a condition, an iterable for a range.
   */
  @NotNull
  public static GoExpectedTypes getExpectedTypes(@NotNull GoExpression expression) {
    PsiElement element = expression;
    PsiElement parent = element.getParent();
    while (parent instanceof GoParenthesesExpr) {
      element = parent;
      parent = parent.getParent();
    }
    if (parent instanceof GoIfStatement || parent instanceof GoForStatement ||
        parent instanceof GoForClause && !(element instanceof GoStatement)) {
      return GoExpectedTypes.create(new GoConditionExpectedType());
    }
    if (parent instanceof GoRangeClause && element == ((GoRangeClause)parent).getRangeExpression()) {
      return GoExpectedTypes.create(new GoIterableExpectedType());
    }
    if (parent instanceof GoVarSpec && !(parent instanceof GoRangeClause) && !(parent instanceof GoRecvStatement)) {
      GoVarSpec spec = (GoVarSpec)parent;
      GoType type = spec.getType();
      if (type != null && spec.getExpressionList().contains(element)) return GoExpectedTypes.create(type);
      return GoExpectedTypes.EMPTY;
    }
    if (parent instanceof GoConstSpec) {
      GoType type = ((GoConstSpec)parent).getType();
      return type != null ? GoExpectedTypes.create(type) : GoExpectedTypes.EMPTY;
    }
    if (parent instanceof GoAssignmentStatement) {
      GoAssignmentStatement assignment = (GoAssignmentStatement)parent;
      List<GoExpression> right = ContainerUtil.filter(assignment.getExpressionList(), e -> !(e.getParent() instanceof GoLeftHandExprList));
      List<GoExpression> left = assignment.getLeftHandExprList().getExpressionList();
      int index = right.indexOf(element);
      if (index >= 0 && left.size() == right.size()) {
        GoType type = left.get(index).getGoType(null);
        if (type != null) return GoExpectedTypes.create(type);
      }
      return GoExpectedTypes.EMPTY;
    }
    if (parent instanceof GoArgumentList && parent.getParent() instanceof GoCallExpr) {
      GoCallExpr call = (GoCallExpr)parent.getParent();
      // the operand of a conversion T(x) has the conversion's rules, not T's parameters when T is a func type
      if (GoPsiUtil.isConversionExpression(call)) return GoExpectedTypes.EMPTY;
      List<GoExpression> arguments = ((GoArgumentList)parent).getExpressionList();
      int index = arguments.indexOf(element);
      GoType calleeType = call.getExpression().getGoType(null);
      GoType u = calleeType != null ? underlying(calleeType) : null;
      if (index >= 0 && u instanceof GoFunctionType && !(u instanceof GoCType)) {
        GoSignature signature = ((GoFunctionType)u).getSignature();
        if (signature == null) return GoExpectedTypes.EMPTY;
        List<GoType> parameters = getParameterTypes(signature.getParameters());
        boolean variadic = isVariadic(signature.getParameters());
        // f(g()) passes all the results of g
        if (arguments.size() == 1 && parameters.size() > 1 && ((GoExpression)element).getGoType(null) instanceof GoTypeList) {
          return GoExpectedTypes.create(new GoLightType.LightTypeList(call, parameters), variadic);
        }
        if (index < parameters.size() - (variadic ? 1 : 0)) {
          GoType type = parameters.get(index);
          return type != null ? GoExpectedTypes.create(type) : GoExpectedTypes.EMPTY;
        }
        if (variadic && !parameters.isEmpty()) {
          GoType type = ContainerUtil.getLastItem(parameters);
          if (type != null && isBuiltinPlaceholder(type)) {
            // append's elements take the element type of its slice; print and println take anything
            GoExpression slice = "append".equals(call.getExpression().getText()) ? ContainerUtil.getFirstItem(arguments) : null;
            GoType sliceType = slice != null ? slice.getGoType(null) : null;
            sliceType = sliceType != null ? underlying(sliceType) : null;
            type = sliceType instanceof GoArrayOrSliceType ? ((GoArrayOrSliceType)sliceType).getType() : null;
          }
          return type != null ? GoExpectedTypes.create(type, true) : GoExpectedTypes.EMPTY;
        }
      }
      return GoExpectedTypes.EMPTY;
    }
    if (parent instanceof GoReturnStatement) {
      GoSignatureOwner owner = PsiTreeUtil.getParentOfType(parent, GoFunctionLit.class, GoFunctionOrMethodDeclaration.class);
      GoSignature signature = owner != null ? owner.getSignature() : null;
      List<GoType> results = getResultTypes(signature != null ? signature.getResult() : null);
      List<GoExpression> expressions = ((GoReturnStatement)parent).getExpressionList();
      int index = expressions.indexOf(element);
      if (index >= 0 && expressions.size() == results.size() && results.get(index) != null) {
        return GoExpectedTypes.create(results.get(index));
      }
      return GoExpectedTypes.EMPTY;
    }
    if (parent instanceof GoSendStatement) {
      GoSendStatement send = (GoSendStatement)parent;
      GoLeftHandExprList channelList = send.getLeftHandExprList();
      GoExpression channel = channelList != null ? ContainerUtil.getFirstItem(channelList.getExpressionList())
                                                 : ContainerUtil.getFirstItem(send.getExpressionList());
      if (channel != null && channel != element && element == send.getSendExpression()) {
        GoType type = channel.getGoType(null);
        GoType u = type != null ? underlying(type) : null;
        if (u instanceof GoChannelType && ((GoChannelType)u).getType() != null) return GoExpectedTypes.create(((GoChannelType)u).getType());
      }
      return GoExpectedTypes.EMPTY;
    }
    if (parent instanceof GoValue || parent instanceof GoKey) {
      GoType type = getLiteralElementType(element, parent);
      return type != null ? GoExpectedTypes.create(type) : GoExpectedTypes.EMPTY;
    }
    return GoExpectedTypes.EMPTY;
  }

  /**
   * The type a key or value of a composite literal must have.
   */
  @Nullable
  private static GoType getLiteralElementType(@NotNull PsiElement element, @NotNull PsiElement keyOrValue) {
    PsiElement goElement = keyOrValue.getParent();
    if (!(goElement instanceof GoElement)) return null;
    GoLiteralValue literalValue = (GoLiteralValue)goElement.getParent();
    GoType literalType = GoTypeInference.getLiteralValueType(literalValue);
    GoType u = literalType != null ? underlying(literalType) : null;
    if (u instanceof GoPointerType && ((GoPointerType)u).getType() != null) u = underlying(((GoPointerType)u).getType());
    boolean isKey = keyOrValue instanceof GoKey;
    if (u instanceof GoMapType) return isKey ? ((GoMapType)u).getKeyType() : ((GoMapType)u).getValueType();
    if (u instanceof GoArrayOrSliceType) return isKey ? getBuiltinType("int", element) : ((GoArrayOrSliceType)u).getType();
    if (u instanceof GoStructType && !isKey) {
      GoKey key = ((GoElement)goElement).getKey();
      if (key != null && key.getFieldName() != null) {
        String name = key.getFieldName().getText();
        for (GoNamedElement field : ((GoStructType)u).getFieldDefinitions()) {
          if (name.equals(field.getName())) return field.getGoType(null);
        }
        return null;
      }
      int index = literalValue.getElementList().indexOf(goElement);
      List<GoNamedElement> fields = ((GoStructType)u).getFieldDefinitions();
      return index >= 0 && index < fields.size() ? fields.get(index).getGoType(null) : null;
    }
    return null;
  }
}
