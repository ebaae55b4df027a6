/*
 * Works out Go types for expressions and declared names, returning null when a type is unknown.
 * getType is the entry point: without a resolve context it caches per expression until any PSI
 * change, and every computation is guarded against recursion. getTypeInner then dispatches on the
 * expression kind to helpers for literals, names, calls, indexing, unary and binary operators.
 * getTypeArgumentsMap, unify and substitute map type parameter names to concrete types for generic
 * code. Names qualified by a cgo C import give GoCType, which spreads through calls, indexing and
 * operators.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.*;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.*;

/**
 * The types of expressions and of declared names, following the Go specification. Names are
 * resolved through the references of the tree; a name that resolves to nothing gives an unknown
 * (null) type, except the predeclared names, which are recognized by spelling.
 */
public final class GoTypeInference {
  /**
   * Predeclared function names, consulted by getCallType only for an unqualified callee that
   * resolves to nothing or to a builtin declaration, so a user function named len that resolves
   * normally is typed by its own signature. make and new appear here for calls whose type argument
   * was parsed as an ordinary expression rather than as a GoBuiltinCallExpr.
   */
  private static final Set<String> BUILTIN_FUNCTIONS = ContainerUtil.newHashSet(
    "append", "cap", "clear", "close", "complex", "copy", "delete", "imag", "len", "make", "max", "min", "new", "panic",
    "print", "println", "real", "recover");

  /**
   * Static methods only; never instantiated.
   */
  private GoTypeInference() {
  }

  // ---------------------------------------------------------------- expressions

  @Nullable
  public static GoType getType(@NotNull GoExpression o, @Nullable ResolveState context) {
    // Without a context the result depends only on the tree, so it is cached on o and dropped at
    // the next PSI modification; with a context it may differ per caller and is computed fresh.
    // doPreventingRecursion yields null when o is already being typed on this thread, so a cycle
    // such as var a = b; var b = a ends in an unknown type instead of a stack overflow.
    if (context == null) {
      return CachedValuesManager.getCachedValue(o, () -> CachedValueProvider.Result.create(
        RecursionManager.doPreventingRecursion(o, true, () -> getTypeInner(o, null)), PsiModificationTracker.MODIFICATION_COUNT));
    }
    return RecursionManager.doPreventingRecursion(o, true, () -> getTypeInner(o, context));
  }

  @Nullable
  private static GoType getTypeInner(@NotNull GoExpression o, @Nullable ResolveState context) {
    // (x) has the type of x, computed with the same context.
    if (o instanceof GoParenthesesExpr) {
      GoExpression inner = ((GoParenthesesExpr)o).getExpression();
      return inner != null ? inner.getGoType(context) : null;
    }
    // Every string literal is an untyped string constant, whatever its quoting.
    if (o instanceof GoStringLiteral) return new GoLightType.LightUntypedStringType(o);
    if (o instanceof GoLiteral) return getLiteralType((GoLiteral)o);
    if (o instanceof GoCompositeLit) return ((GoCompositeLit)o).getType();
    // T(x) converts to T; unwrapPar strips parentheses around the written type.
    if (o instanceof GoConversionExpr) return GoPsiImplUtil.unwrapPar(((GoConversionExpr)o).getType());
    // x.(T) has type T.
    if (o instanceof GoTypeAssertionExpr) return ((GoTypeAssertionExpr)o).getType();
    if (o instanceof GoFunctionLit) return new GoLightType.LightFunctionType((GoFunctionLit)o);
    // new(T) and make(T, ...) parsed with a type in their argument list.
    if (o instanceof GoBuiltinCallExpr) return getBuiltinCallType((GoBuiltinCallExpr)o);
    if (o instanceof GoReferenceExpression) return getReferenceType((GoReferenceExpression)o, context);
    if (o instanceof GoCallExpr) return getCallType((GoCallExpr)o, context);
    if (o instanceof GoIndexOrSliceExpr) return getIndexOrSliceType((GoIndexOrSliceExpr)o, context);
    if (o instanceof GoUnaryExpr) return getUnaryType((GoUnaryExpr)o, context);
    if (o instanceof GoBinaryExpr) return getBinaryType((GoBinaryExpr)o, context);
    // Any other expression kind gives an unknown type.
    return null;
  }

  @Nullable
  private static GoType getLiteralType(@NotNull GoLiteral o) {
    // Literals become untyped constants named by their default kind: 'a' is an untyped rune, 1.5
    // float64, 2i complex128, and integer spellings int.
    if (o.getChar() != null) return new GoLightType.LightUntypedNumericType(o, "rune");
    if (o.getFloat() != null) return new GoLightType.LightUntypedNumericType(o, "float64");
    if (o.getFloati() != null || o.getDecimali() != null) return new GoLightType.LightUntypedNumericType(o, "complex128");
    if (o.getInt() != null || o.getHex() != null || o.getOct() != null) {
      // Example: 0X1P-2 is lowercased to 0x1p-2, starts with 0x and contains p, so it is an
      // untyped float64; 0x1F becomes 0x1f, has no p and stays int. The prefix test keeps decimal
      // literals out, and p is not a hex digit, so it can only be the exponent marker.
      String text = o.getText().toLowerCase();
      // a hexadecimal floating-point literal such as 0x1p-2
      if (text.startsWith("0x") && text.contains("p")) return new GoLightType.LightUntypedNumericType(o, "float64");
      return new GoLightType.LightUntypedNumericType(o, "int");
    }
    // Any other literal token gives no type.
    return null;
  }

  // ---------------------------------------------------------------- names

  @Nullable
  private static GoType getReferenceType(@NotNull GoReferenceExpression o, @Nullable ResolveState context) {
    // C.name under a cgo import gets the opaque GoCType without resolving name.
    if (isCQualified(o)) return new GoCType(o);
    PsiElement resolve = o.resolve();
    GoExpression qualifier = o.getQualifier();
    if (resolve == null) {
      // An unresolved member of a C-typed value is C-typed too; any other unresolved qualified
      // name is unknown.
      if (qualifier != null) {
        GoType qualifierType = qualifier.getGoType(null);
        return qualifierType instanceof GoCType ? new GoCType(o) : null;
      }
      // An unresolved plain name can still be a predeclared value recognized by spelling: true,
      // false, nil or iota.
      return getPredeclaredValueType(o, o.getIdentifier().getText());
    }
    // A name resolving into the builtin declarations gets the light untyped type for true, false,
    // nil and iota rather than what those declarations say; other builtins fall through to
    // getTypeOfResolved.
    if (GoPsiImplUtil.builtin(resolve) && resolve instanceof GoNamedElement) {
      GoType predeclared = getPredeclaredValueType(o, ((GoNamedElement)resolve).getName());
      if (predeclared != null) return predeclared;
    }
    GoType type = getTypeOfResolved(resolve, o, context);
    if (qualifier != null && (resolve instanceof GoFieldDefinition || resolve instanceof GoAnonymousFieldDefinition)) {
      // a field of an instantiated generic struct: l.items of a List[string] is a []string
      Map<String, GoType> substitution = getTypeArgumentsMap(qualifier.getGoType(null));
      // Example: for l of type List[string] and a field items []T, the map is T -> string and
      // substitute turns []T into a light []string; without type arguments the declared type is
      // kept.
      if (!substitution.isEmpty()) return substitute(type, substitution, o);
    }
    return type;
  }

  /**
   * true, false, nil and iota: what the predeclared name gives when it is not shadowed.
   */
  @Nullable
  private static GoType getPredeclaredValueType(@NotNull PsiElement context, @Nullable String name) {
    // A null name gives no type.
    if (name == null) return null;
    switch (name) {
      case "true":
      case "false":
        return new GoLightType.LightUntypedBoolType(context);
      case "nil":
        return new GoLightType.LightUntypedNilType(context);
      case "iota":
        // iota is an untyped integer constant, reported like an int literal.
        return new GoLightType.LightUntypedNumericType(context, "int");
      default:
        return null;
    }
  }

  /**
   * The type of the value a name refers to.
   */
  @Nullable
  public static GoType getTypeOfResolved(@NotNull PsiElement resolve, @NotNull PsiElement reference, @Nullable ResolveState context) {
    // A type name used as a value, as in a conversion, gives the type itself.
    if (resolve instanceof GoTypeSpec) return ((GoTypeSpec)resolve).getSpecType();
    // a method expression (*T).m takes the receiver as its first parameter: no signature of the tree has that form
    boolean methodExpression = reference instanceof GoReferenceExpression &&
                               GoPsiUtil.isMethodExprReceiver(((GoReferenceExpression)reference).getQualifier());
    if (resolve instanceof GoFunctionOrMethodDeclaration) {
      // A function or method used as a value gets a function type built from its signature;
      // through a method expression only method declarations give null, while functions keep their
      // signature type.
      return methodExpression && resolve instanceof GoMethodDeclaration ? null : new GoLightType.LightFunctionType((GoSignatureOwner)resolve);
    }
    if (resolve instanceof GoMethodSpec) {
      if (methodExpression) return null;
      // An interface method without a parsed signature, or one reached through a method
      // expression, gives null.
      return ((GoMethodSpec)resolve).getSignature() != null ? new GoLightType.LightFunctionType((GoMethodSpec)resolve) : null;
    }
    // The variable declared in a type switch guard depends on which case clause the reference sits
    // in.
    if (resolve instanceof GoVarDefinition && resolve.getParent() instanceof GoTypeSwitchGuard) {
      return getTypeSwitchVariableType((GoVarDefinition)resolve, reference);
    }
    // Variables, parameters and other type owners answer for themselves, with the caller's context
    // passed on.
    if (resolve instanceof GoTypeOwner) return ((GoTypeOwner)resolve).getGoType(context);
    return null;
  }

  /**
   * True when o is C.name and that C is the cgo import.
   */
  private static boolean isCQualified(@NotNull GoReferenceExpression o) {
    GoExpression qualifier = o.getQualifier();
    // Only a bare C qualifier counts: x.C.f is rejected, and so is a name with no qualifier,
    // before anything is resolved.
    if (!(qualifier instanceof GoReferenceExpression) || ((GoReferenceExpression)qualifier).getQualifier() != null) return false;
    if (!"C".equals(qualifier.getText())) return false;
    PsiElement resolve = ((GoReferenceExpression)qualifier).resolve();
    // A C that resolves to an import spec counts only when that import is the cgo one.
    if (resolve instanceof GoImportSpec) return ((GoImportSpec)resolve).isCImport();
    // An unresolved C falls back to whether the file imports C at all; a C resolving to anything
    // else, such as a local variable, is not cgo.
    return resolve == null && GoTypeUtil.importsC(o.getContainingFile());
  }

  /**
   * The variable of "switch v := x.(type)": in a case with exactly one type it has that type,
   * elsewhere the type of x.
   */
  @Nullable
  private static GoType getTypeSwitchVariableType(@NotNull GoVarDefinition definition, @Nullable PsiElement reference) {
    // Precondition: the definition's parent is a GoTypeSwitchGuard whose expression is a type
    // assertion, as both casts require; guardType is the type of x in x.(type).
    GoTypeSwitchGuard guard = (GoTypeSwitchGuard)definition.getParent();
    GoType guardType = ((GoTypeAssertionExpr)guard.getExpression()).getExpression().getGoType(null);
    GoTypeCaseClause clause = reference != null ? PsiTreeUtil.getParentOfType(reference, GoTypeCaseClause.class) : null;
    // Climbs past clauses of nested type switches until it reaches a clause of this switch, whose
    // parent is the guard's parent. Example: a use inside an inner type switch first finds the
    // inner clause, whose parent differs, and moves on to the outer one.
    while (clause != null && clause.getParent() != guard.getParent()) {
      clause = PsiTreeUtil.getParentOfType(clause, GoTypeCaseClause.class);
    }
    // A reference outside every clause of this switch, or no reference at all, gets x's type.
    if (clause == null) return guardType;
    GoType type = clause.getType();
    // default (no type) and case A, B (a type list) keep x's type.
    if (type == null || type instanceof GoTypeList) return guardType;
    // case nil also keeps x's type; the reference-expression test limits this to a written name.
    if (type.getTypeReferenceExpression() != null && "nil".equals(type.getText())) return guardType;
    // Example: inside case *T: the variable is *T.
    return type;
  }

  // ---------------------------------------------------------------- calls

  @Nullable
  private static GoType getCallType(@NotNull GoCallExpr o, @Nullable ResolveState context) {
    // (f)(x) is typed like f(x).
    GoExpression callee = GoPsiImplUtil.unwrapParentheses(o.getExpression());
    if (callee == null) return null;
    List<GoExpression> arguments = o.getArgumentList().getExpressionList();
    if (callee instanceof GoReferenceExpression) {
      GoReferenceExpression reference = (GoReferenceExpression)callee;
      // Results of C.f(...) are opaque cgo values.
      if (isCQualified(reference)) return new GoCType(o);
      PsiElement resolve = reference.resolve();
      String name = reference.getIdentifier().getText();
      boolean unqualified = reference.getQualifier() == null;
      // T(x) with T a declared type is a conversion to T.
      if (resolve instanceof GoTypeSpec) return ((GoTypeSpec)resolve).getSpecType();
      // Builtins are recognized only when the callee is unqualified and does not resolve to a user
      // declaration: int64(x) gives int64, and len(s) is typed by getBuiltinFunctionCallType.
      if (unqualified && (resolve == null || GoPsiImplUtil.builtin(resolve))) {
        if (GoTypeUtil.isBuiltinTypeName(name)) return GoTypeUtil.getBuiltinType(name, o);
        if (BUILTIN_FUNCTIONS.contains(name)) return getBuiltinFunctionCallType(o, name, arguments);
      }
    }
    // Everything else is typed through the callee's own type, using the caller's context.
    GoType calleeType = callee.getGoType(context);
    if (calleeType == null) return null;
    if (calleeType instanceof GoCType) return new GoCType(o);
    GoType coreType = GoTypeUtil.getCoreType(calleeType, o);
    if (coreType instanceof GoFunctionType) {
      GoSignature signature = ((GoFunctionType)coreType).getSignature();
      // A null signature gives getResultsType(null, o); with a signature, generic results are
      // instantiated. Example: a callee of type func() (int, error) gives a two-type list.
      GoType result = getResultsType(signature != null ? signature.getResult() : null, o);
      return signature != null ? instantiate(result, signature, callee, arguments, o) : result;
    }
    // a conversion to a type written as an expression: (*T)(x) is parsed as a conversion; []T(x) too
    if (calleeType instanceof GoSpecType && callee instanceof GoReferenceExpression) return calleeType;
    return null;
  }

  /**
   * The results of a call to a generic function or method get the type arguments: those of the
   * receiver's instantiation (l.Get() on a List[string]), those written explicitly (f[int](..)) and
   * those inferred from the arguments. A result that is a bare type parameter nothing is known about
   * gives an unknown type.
   */
  @Nullable
  private static GoType instantiate(@NotNull GoType result, @NotNull GoSignature signature, @NotNull GoExpression callee,
                                    @NotNull List<GoExpression> arguments, @NotNull PsiElement context) {
    // Filled in order: receiver type arguments first, explicit ones next, overwriting on a clash,
    // and inferred ones last, added by unify only for names still missing.
    Map<String, GoType> substitution = new HashMap<>();
    if (callee instanceof GoReferenceExpression && ((GoReferenceExpression)callee).getQualifier() != null) {
      GoType qualifierType = ((GoReferenceExpression)callee).getQualifier().getGoType(null);
      substitution.putAll(getTypeArgumentsMap(qualifierType));
    }
    PsiElement owner = signature.getParent();
    // Only a function declaration's own type parameters are collected; a method's come solely from
    // its receiver's instantiation above.
    GoTypeParameters typeParameters = owner instanceof GoFunctionDeclaration ? ((GoFunctionDeclaration)owner).getTypeParameters() : null;
    List<String> names = new ArrayList<>();
    if (typeParameters != null) {
      for (GoTypeParamDefinition definition : typeParameters.getTypeParamDefinitionList()) names.add(definition.getName());
      // Explicit instantiation f[int](x) is parsed as an index expression whose expression list
      // starts with f itself, hence expressions.get(i + 1) for parameter i when that argument was
      // not parsed as a type. Names pair with written arguments in order, and trailing parameters
      // without one are left for inference.
      if (callee instanceof GoIndexOrSliceExpr) {
        List<GoType> explicit = ((GoIndexOrSliceExpr)callee).getTypeList();
        List<GoExpression> expressions = ((GoIndexOrSliceExpr)callee).getExpressionList();
        for (int i = 0; i < names.size(); i++) {
          GoType type = i < explicit.size() ? explicit.get(i) : i + 1 < expressions.size() ? getTypeOfTypeExpression(expressions.get(i + 1)) : null;
          if (type != null) substitution.put(names.get(i), type);
        }
      }
      List<GoType> parameterTypes = GoTypeUtil.getParameterTypes(signature.getParameters());
      // Arguments pair with parameter types by position up to the shorter list. Example: Map[T
      // any](s []T) called with xs of type []string unifies []T with []string and binds T ->
      // string.
      for (int i = 0; i < parameterTypes.size() && i < arguments.size(); i++) {
        GoType argumentType = arguments.get(i).getGoType(null);
        if (argumentType != null) unify(parameterTypes.get(i), argumentType, names, substitution, 0);
      }
    }
    // A non-generic callee with no receiver type arguments keeps its declared results.
    if (substitution.isEmpty() && names.isEmpty()) return result;
    GoType substituted = substitute(result, substitution, context);
    if (substituted != null && substituted != result) return substituted;
    // If nothing changed, a result that is itself a bare type parameter becomes unknown rather
    // than leaking T; any other result, such as a map[K]V that substitute leaves alone, is
    // returned as declared.
    return typeParameterName(result, names) != null ? null : result;
  }

  /**
   * The type arguments of an instantiated generic type (through a pointer), by the names of the
   * type's parameters: List[string] gives T -> string.
   */
  @NotNull
  static Map<String, GoType> getTypeArgumentsMap(@Nullable GoType type) {
    // One level of pointer is looked through, so *List[string] gives the same map as List[string].
    GoType t = GoPsiImplUtil.unwrapPar(type);
    if (t instanceof GoPointerType) t = GoPsiImplUtil.unwrapPar(((GoPointerType)t).getType());
    // Light types and elements without a tree node carry no written type arguments.
    if (t == null || t instanceof GoLightType || t.getNode() == null) return Collections.emptyMap();
    GoTypeArguments arguments = GoPsiTreeUtil.getChildOfType(t, GoTypeArguments.class);
    if (arguments == null) return Collections.emptyMap();
    PsiElement resolve = t.resolve();
    // The type name must resolve to a type spec whose spec type has type parameters; otherwise the
    // map is empty.
    if (!(resolve instanceof GoTypeSpec)) return Collections.emptyMap();
    GoTypeParameters parameters = GoPsiTreeUtil.getChildOfType(((GoTypeSpec)resolve).getSpecType(), GoTypeParameters.class);
    if (parameters == null) return Collections.emptyMap();
    Map<String, GoType> result = new HashMap<>();
    List<GoTypeParamDefinition> definitions = parameters.getTypeParamDefinitionList();
    List<GoType> types = arguments.getTypeList();
    // Pairs parameters and arguments by position up to the shorter list, skipping unnamed
    // parameters. Example: type Pair[K comparable, V any] used as Pair[string, int] gives K ->
    // string and V -> int.
    for (int i = 0; i < definitions.size() && i < types.size(); i++) {
      String name = definitions.get(i).getName();
      if (name != null) result.put(name, types.get(i));
    }
    return result;
  }

  /**
   * Infers type arguments by matching a parameter type against the argument type.
   */
  private static void unify(@Nullable GoType parameter, @NotNull GoType argument, @NotNull List<String> names,
                            @NotNull Map<String, GoType> substitution, int depth) {
    GoType p = GoPsiImplUtil.unwrapPar(parameter);
    // The depth check stops after six nested levels: calls at depth 0 through 5 are processed and
    // the seventh level is ignored.
    if (p == null || depth > 5) return;
    String name = typeParameterName(p, names);
    if (name != null) {
      // The first binding of a name wins, and getDefaultType is applied, so an untyped constant
      // argument binds its default type rather than an untyped light type.
      if (!substitution.containsKey(name)) substitution.put(name, GoTypeUtil.getDefaultType(argument));
      return;
    }
    // Named and light argument types are reduced to their underlying type, so a value of a named
    // type declared as []string still matches []T and binds T -> string; the parameter side is
    // matched as written.
    GoType a = argument instanceof GoLightType || GoTypeUtil.isNamedType(argument) ? GoTypeUtil.underlying(argument) : argument;
    // Matching recurses only into matching shapes: slice or array elements, pointer and channel
    // elements when the argument's element is known, since unify needs a non-null argument, and
    // map keys and values. Struct, function and other shapes infer nothing.
    if (p instanceof GoArrayOrSliceType && a instanceof GoArrayOrSliceType) {
      unify(((GoArrayOrSliceType)p).getType(), ((GoArrayOrSliceType)a).getType(), names, substitution, depth + 1);
    }
    else if (p instanceof GoPointerType && a instanceof GoPointerType && ((GoPointerType)a).getType() != null) {
      unify(((GoPointerType)p).getType(), ((GoPointerType)a).getType(), names, substitution, depth + 1);
    }
    else if (p instanceof GoChannelType && a instanceof GoChannelType && ((GoChannelType)a).getType() != null) {
      unify(((GoChannelType)p).getType(), ((GoChannelType)a).getType(), names, substitution, depth + 1);
    }
    else if (p instanceof GoMapType && a instanceof GoMapType) {
      // Key and value are matched independently, so map[K]V against map[string]int binds both
      // names.
      GoType key = ((GoMapType)a).getKeyType(), value = ((GoMapType)a).getValueType();
      if (key != null) unify(((GoMapType)p).getKeyType(), key, names, substitution, depth + 1);
      if (value != null) unify(((GoMapType)p).getValueType(), value, names, substitution, depth + 1);
    }
  }

  /**
   * The name of the type parameter the type is, when it is one of the names.
   */
  @Nullable
  private static String typeParameterName(@Nullable GoType type, @NotNull Collection<String> names) {
    type = GoPsiImplUtil.unwrapPar(type);
    // Light types and spec types are never type parameter names.
    if (type == null || type instanceof GoLightType || type instanceof GoSpecType) return null;
    GoTypeReferenceExpression reference = type.getTypeReferenceExpression();
    // Only an unqualified name qualifies; pkg.T cannot be a type parameter.
    if (reference == null || reference.getQualifier() != null) return null;
    // The node must be a plain TYPE element; other type nodes are not bare parameter references.
    if (type.getNode() == null || type.getNode().getElementType() != GoTypes.TYPE) return null;
    String name = reference.getIdentifier().getText();
    if (!names.contains(name)) return null;
    PsiElement resolve = reference.resolve();
    // A listed name still counts only if it resolves to a type parameter definition or to nothing;
    // a T that resolves to an ordinary type declaration gives null.
    return resolve == null || resolve instanceof GoTypeParamDefinition ? name : null;
  }

  /**
   * The type with type parameters replaced: a bare parameter, a slice, a pointer or a list of such.
   * Other types are returned as they are.
   */
  @Nullable
  static GoType substitute(@Nullable GoType type, @NotNull Map<String, GoType> substitution, @NotNull PsiElement context) {
    if (type == null || substitution.isEmpty()) return type;
    // Each type of a multi-result list is substituted, and a new light list is made only if some
    // item came back as a different object. Example: (T, error) with T -> string becomes (string,
    // error).
    if (type instanceof GoTypeList) {
      List<GoType> types = new ArrayList<>();
      boolean changed = false;
      for (GoType item : ((GoTypeList)type).getTypeList()) {
        GoType s = substitute(item, substitution, context);
        changed |= s != item;
        types.add(s);
      }
      return changed ? new GoLightType.LightTypeList(context, types) : type;
    }
    GoType t = GoPsiImplUtil.unwrapPar(type);
    if (t == null) return type;
    String name = typeParameterName(t, substitution.keySet());
    // A bare parameter is replaced by its mapped type.
    if (name != null) return substitution.get(name);
    // Only slices are rewritten, not arrays: []T with T -> int becomes a light []int, while [3]T
    // is returned unchanged.
    if (t instanceof GoArrayOrSliceType && !((GoArrayOrSliceType)t).isArray()) {
      GoType elem = ((GoArrayOrSliceType)t).getType();
      GoType s = substitute(elem, substitution, context);
      return s != elem && s != null ? new GoLightType.LightSliceType(s) : type;
    }
    if (t instanceof GoPointerType) {
      GoType elem = ((GoPointerType)t).getType();
      GoType s = substitute(elem, substitution, context);
      // *T becomes a light pointer to the substituted element; a null or unchanged element keeps
      // the original.
      return s != elem && s != null ? new GoLightType.LightPointerType(s) : type;
    }
    return type;
  }

  /**
   * The type of a call's results: void for none, the type for one, a type list for several.
   */
  @NotNull
  public static GoType getResultsType(@Nullable GoResult result, @NotNull PsiElement context) {
    List<GoType> types = GoTypeUtil.getResultTypes(result);
    // No results give a light void type, never null.
    if (types.isEmpty()) return new GoLightType.LightVoidType(context);
    // Example: func() int gives int itself and func() (int, error) a two-type list; a single null
    // entry also ends up wrapped in a list.
    if (types.size() == 1 && types.get(0) != null) return types.get(0);
    return new GoLightType.LightTypeList(context, types);
  }

  /**
   * Types the GoBuiltinCallExpr form, where the parser kept the first argument as a type.
   */
  @Nullable
  private static GoType getBuiltinCallType(@NotNull GoBuiltinCallExpr o) {
    GoBuiltinArgumentList arguments = o.getBuiltinArgumentList();
    GoType type = arguments != null ? arguments.getType() : null;
    // Without a parsed type argument the call is unknown.
    if (type == null) return null;
    String name = o.getReferenceExpression().getIdentifier().getText();
    // new(T) is *T and make(T, n) is T; any other builtin parsed in this form gives null.
    if ("new".equals(name)) return new GoLightType.LightPointerType(type);
    if ("make".equals(name)) return type;
    return null;
  }

  /**
   * Types a call to a predeclared function by name; its arguments are expressions, so the type
   * arguments of make and new are read through getTypeOfTypeExpression.
   */
  @Nullable
  private static GoType getBuiltinFunctionCallType(@NotNull GoCallExpr o, @NotNull String name, @NotNull List<GoExpression> arguments) {
    // Null for a call with no arguments; each case below guards for that.
    GoExpression first = ContainerUtil.getFirstItem(arguments);
    switch (name) {
      case "len":
      case "cap":
      case "copy":
        // len, cap and copy all give int.
        return GoTypeUtil.getBuiltinType("int", o);
      case "append": {
        GoType type = first != null ? first.getGoType(null) : null;
        // append(s, x) has the type of s; an untyped first argument gives unknown.
        return type instanceof GoLightType.LightUntypedType ? null : type;
      }
      case "new": {
        GoType type = first != null ? getTypeOfTypeExpression(first) : null;
        // new(int) gives *int; an argument that names no type gives null.
        return type != null ? new GoLightType.LightPointerType(type) : null;
      }
      case "make":
        return first != null ? getTypeOfTypeExpression(first) : null;
      case "recover":
        // recover gives the builtin any type.
        return GoTypeUtil.getBuiltinType("any", o);
      case "complex": {
        // The first argument with a concrete type decides: float32 makes complex64 and any other
        // typed argument complex128, while unknown and untyped arguments are skipped. Example:
        // complex(1, float32(2)) skips the untyped 1 and gives complex64; complex(1, 2) stays an
        // untyped complex128 constant.
        for (GoExpression argument : arguments) {
          GoType type = argument.getGoType(null);
          if (GoTypeUtil.isFloat32(type)) return GoTypeUtil.getBuiltinType("complex64", o);
          if (type != null && !(type instanceof GoLightType.LightUntypedType)) return GoTypeUtil.getBuiltinType("complex128", o);
        }
        return new GoLightType.LightUntypedNumericType(o, "complex128");
      }
      case "real":
      case "imag": {
        GoType type = first != null ? first.getGoType(null) : null;
        // real and imag of an untyped constant stay untyped with the float64 kind, of complex64
        // give float32, and otherwise, an unknown argument included, give float64.
        if (type instanceof GoLightType.LightUntypedType) return new GoLightType.LightUntypedNumericType(o, "float64");
        if (GoTypeUtil.isComplex64(type)) return GoTypeUtil.getBuiltinType("float32", o);
        return GoTypeUtil.getBuiltinType("float64", o);
      }
      case "min":
      case "max": {
        GoType result = null;
        // The first typed argument decides the result; among untyped numeric ones the kind with
        // the larger getRank wins, and unknown arguments are skipped. Example: max(1, x) with x
        // float32 gives float32, since the untyped 1 is only kept until a typed argument appears.
        for (GoExpression argument : arguments) {
          GoType type = argument.getGoType(null);
          if (type == null) continue;
          if (!(type instanceof GoLightType.LightUntypedType)) return type;
          if (result == null || type instanceof GoLightType.LightUntypedNumericType && result instanceof GoLightType.LightUntypedNumericType &&
                                ((GoLightType.LightUntypedNumericType)type).getRank() > ((GoLightType.LightUntypedNumericType)result).getRank()) {
            result = type;
          }
        }
        return result;
      }
      default:
        // The remaining six, clear, close, delete, panic, print and println, produce no value.
        return new GoLightType.LightVoidType(o);
    }
  }

  /**
   * The type an expression names when it is used as a type (the first argument of make or new
   * written as a name).
   */
  @Nullable
  private static GoType getTypeOfTypeExpression(@NotNull GoExpression expression) {
    GoExpression e = GoPsiImplUtil.unwrapParentheses(expression);
    if (e instanceof GoReferenceExpression) {
      PsiElement resolve = ((GoReferenceExpression)e).resolve();
      // A name resolving to a type spec is that type.
      if (resolve instanceof GoTypeSpec) return ((GoTypeSpec)resolve).getSpecType();
      String name = ((GoReferenceExpression)e).getIdentifier().getText();
      // Builtin type names count only when unresolved or resolved into the builtin declarations.
      if ((resolve == null || GoPsiImplUtil.builtin(resolve)) && GoTypeUtil.isBuiltinTypeName(name)) {
        return GoTypeUtil.getBuiltinType(name, e);
      }
    }
    // *T parsed as a dereference is read as a pointer type: new(*int) sees *int and gives **int.
    if (e instanceof GoUnaryExpr && ((GoUnaryExpr)e).getMul() != null && ((GoUnaryExpr)e).getExpression() != null) {
      GoType base = getTypeOfTypeExpression(((GoUnaryExpr)e).getExpression());
      return base != null ? new GoLightType.LightPointerType(base) : null;
    }
    // Any other expression names no type.
    return null;
  }

  // ---------------------------------------------------------------- index, slice, unary, binary

  @Nullable
  private static GoType getIndexOrSliceType(@NotNull GoIndexOrSliceExpr o, @Nullable ResolveState context) {
    GoExpression base = o.getExpression();
    GoType baseType = base != null ? base.getGoType(context) : null;
    if (baseType == null) return null;
    if (baseType instanceof GoCType) return new GoCType(o);
    GoType u = GoTypeUtil.getCoreType(baseType, o);
    if (u == null) return null;
    // The core type is taken so that a type parameter or named type is indexed by its structure.
    if (u instanceof GoFunctionType) return baseType; // an instantiation f[int]
    // A colon child marks slicing: a[i:j] rather than a[i].
    boolean slice = o.getNode().findChildByType(GoTypes.COLON) != null;
    boolean pointerToArray = false;
    // A pointer to an array is indexed and sliced like the array itself; a pointer to a slice is
    // not.
    if (u instanceof GoPointerType) {
      GoType elem = ((GoPointerType)u).getType();
      GoType eu = elem != null ? GoTypeUtil.underlying(elem) : null;
      if (eu instanceof GoArrayOrSliceType && ((GoArrayOrSliceType)eu).isArray()) {
        u = eu;
        pointerToArray = true;
      }
    }
    // Indexing a map gives its value type; slicing a map gives null.
    if (u instanceof GoMapType) return slice ? null : ((GoMapType)u).getValueType();
    if (u instanceof GoArrayOrSliceType) {
      GoArrayOrSliceType array = (GoArrayOrSliceType)u;
      if (!slice) return array.getType();
      // Slicing an array, or a pointer to one, gives a light slice of its element; slicing a slice
      // keeps its exact type, a named slice type included. Example: a [4]int sliced gives []int.
      if (array.isArray() || pointerToArray) return new GoLightType.LightSliceType(array.getType());
      return baseType;
    }
    if (GoTypeUtil.isString(u)) {
      // Slicing a string keeps its type, except that an untyped constant becomes string, as in
      // "abc"[1:]; indexing a string gives byte.
      if (slice) return baseType instanceof GoLightType.LightUntypedType ? GoTypeUtil.getBuiltinType("string", o) : baseType;
      return GoTypeUtil.getBuiltinType("byte", o);
    }
    return null;
  }

  @Nullable
  private static GoType getUnaryType(@NotNull GoUnaryExpr o, @Nullable ResolveState context) {
    GoExpression operand = o.getExpression();
    GoType type = operand != null ? operand.getGoType(context) : null;
    if (type == null) return null;
    // Operators on cgo values stay cgo.
    if (type instanceof GoCType) return type;
    // &x is a pointer to the type of x.
    if (o.getBitAnd() != null) return new GoLightType.LightPointerType(type);
    if (o.getMul() != null) {
      GoType u = GoTypeUtil.underlying(type);
      // *p is the element of p's underlying pointer type; dereferencing a non-pointer gives null.
      return u instanceof GoPointerType ? ((GoPointerType)u).getType() : null;
    }
    if (o.getSendChannel() != null) {
      GoType u = GoTypeUtil.getCoreType(type, o);
      // <-ch is the element type of the channel's core type; receiving from a non-channel gives
      // null.
      return u instanceof GoChannelType ? ((GoChannelType)u).getType() : null;
    }
    // The remaining unary operators keep the operand's type, untyped constants included.
    return type;
  }

  @Nullable
  private static GoType getBinaryType(@NotNull GoBinaryExpr o, @Nullable ResolveState context) {
    // A GoConditionalExpr always yields an untyped bool, whatever its operands.
    if (o instanceof GoConditionalExpr) return new GoLightType.LightUntypedBoolType(o);
    GoExpression left = o.getLeft();
    GoExpression right = o.getRight();
    GoType leftType = left != null ? left.getGoType(context) : null;
    // A shift takes the left operand's type only, even when that is unknown: x << n is typed as x.
    if (o instanceof GoMulExpr && (((GoMulExpr)o).getShiftLeft() != null || ((GoMulExpr)o).getShiftRight() != null)) {
      return leftType;
    }
    GoType rightType = right != null ? right.getGoType(context) : null;
    if (leftType instanceof GoCType || rightType instanceof GoCType) return new GoCType(o);
    // With one side unknown, the other side's type is used unless it is untyped, since an untyped
    // operand would take on the unknown side's type.
    if (leftType == null) return rightType instanceof GoLightType.LightUntypedType ? null : rightType;
    if (rightType == null) return leftType instanceof GoLightType.LightUntypedType ? null : leftType;
    boolean leftUntyped = leftType instanceof GoLightType.LightUntypedType;
    boolean rightUntyped = rightType instanceof GoLightType.LightUntypedType;
    // A typed operand beats an untyped one: x + 1 with x float32 is float32. With both sides
    // typed, the left side's type is taken.
    if (!leftUntyped) return leftType;
    if (!rightUntyped) return rightType;
    // Two untyped numeric constants give the kind with the larger getRank, and the left one on a
    // tie.
    if (leftType instanceof GoLightType.LightUntypedNumericType && rightType instanceof GoLightType.LightUntypedNumericType) {
      return ((GoLightType.LightUntypedNumericType)rightType).getRank() > ((GoLightType.LightUntypedNumericType)leftType).getRank()
             ? rightType : leftType;
    }
    // Other untyped pairs give the left type.
    return leftType;
  }

  // ---------------------------------------------------------------- composite literals

  /**
   * The type of the composite literal a literal value belongs to; for a nested value with the type
   * elided, the element type of the enclosing literal.
   */
  @Nullable
  public static GoType getLiteralValueType(@Nullable GoLiteralValue literalValue) {
    if (literalValue == null) return null;
    PsiElement parent = literalValue.getParent();
    // Directly under a composite literal, the value takes that literal's written type.
    if (parent instanceof GoCompositeLit) return ((GoCompositeLit)parent).getType();
    // Otherwise the value must be a key or value of an element of an enclosing literal value;
    // anything else gives null.
    if (!(parent instanceof GoValue || parent instanceof GoKey)) return null;
    PsiElement goElement = parent.getParent();
    if (!(goElement instanceof GoElement) || !(goElement.getParent() instanceof GoLiteralValue)) return null;
    GoLiteralValue outer = (GoLiteralValue)goElement.getParent();
    // Recurses outward until a literal with a written type is found. Example: in [][]int{{1, 2}}
    // the inner braces are a GoValue of the outer literal, whose type [][]int gives the element
    // type []int.
    GoType outerType = getLiteralValueType(outer);
    GoType u = outerType != null ? GoTypeUtil.underlying(outerType) : null;
    GoType result = null;
    // Map keys and values take the key and value types, and array or slice values take the element
    // type; struct fields and other cases give null.
    if (u instanceof GoMapType) result = parent instanceof GoKey ? ((GoMapType)u).getKeyType() : ((GoMapType)u).getValueType();
    else if (u instanceof GoArrayOrSliceType && parent instanceof GoValue) result = ((GoArrayOrSliceType)u).getType();
    if (result != null) {
      GoType ru = GoTypeUtil.underlying(result);
      // An elided &T: in []*Point{{1, 2}} the element type is *Point, so the inner value is typed
      // Point.
      if (ru instanceof GoPointerType && ((GoPointerType)ru).getType() != null) return ((GoPointerType)ru).getType();
    }
    return result;
  }

  // ---------------------------------------------------------------- definitions

  /**
   * The type of a variable: the written one, else the type of its value (untyped constants take
   * their default type), the element types of a range, the results of a multi-value call, the bool
   * of a comma-ok form.
   */
  @Nullable
  public static GoType getVarDefinitionType(@NotNull GoVarDefinition o, @Nullable ResolveState context) {
    PsiElement parent = o.getParent();
    if (parent instanceof GoTypeSwitchGuard) {
      // The switch variable's clause is found from a reference carried in the context under
      // CONTEXT; without a context, x's type is used.
      PsiElement reference = context != null ? context.get(GoPsiImplUtil.CONTEXT) : null;
      return getTypeSwitchVariableType(o, reference);
    }
    // Only names declared in a var spec are typed here, its range, receive and short-declaration
    // forms included.
    if (!(parent instanceof GoVarSpec)) return null;
    GoVarSpec spec = (GoVarSpec)parent;
    int index = spec.getVarDefinitionList().indexOf(o);
    // index is the position of o among the spec's names and picks its value below.
    if (index < 0) return null;
    if (spec instanceof GoRangeClause) {
      GoExpression range = ((GoRangeClause)spec).getRangeExpression();
      // for k, v := range r: index 0 is the key and index 1 the value.
      return range != null ? getRangeElementType(range, index) : null;
    }
    if (spec instanceof GoRecvStatement) {
      GoExpression recv = ((GoRecvStatement)spec).getRecvExpression();
      // v, ok := <-ch in a select receive: ok is bool and v takes the receive expression's type.
      if (index == 1) return GoTypeUtil.getBuiltinType("bool", o);
      return recv != null ? recv.getGoType(null) : null;
    }
    GoType written = spec.getType();
    // A written type applies to every name: var a, b int.
    if (written != null) return written;
    List<GoExpression> expressions = spec.getRightExpressionsList();
    int count = spec.getVarDefinitionList().size();
    if (expressions.size() == count) {
      // One value per name: each name takes the default type of its own value, so x := 1 is int.
      return GoTypeUtil.getDefaultType(expressions.get(index).getGoType(null));
    }
    if (expressions.size() == 1) {
      GoType type = expressions.get(0).getGoType(null);
      // One multi-value call for several names: a, b := f() with f returning (int, error) gives a
      // the type int and b the type error.
      if (type instanceof GoTypeList) {
        List<GoType> types = ((GoTypeList)type).getTypeList();
        return index < types.size() ? types.get(index) : null;
      }
      // The first name of a single-value form takes the value's default type.
      if (index == 0) return GoTypeUtil.getDefaultType(type);
      GoExpression right = GoPsiImplUtil.unwrapParentheses(expressions.get(0));
      // Comma-ok forms recognized: a type assertion, an index expression and a channel receive.
      boolean commaOk = right instanceof GoTypeAssertionExpr || right instanceof GoIndexOrSliceExpr ||
                        right instanceof GoUnaryExpr && ((GoUnaryExpr)right).getSendChannel() != null;
      // The second name of v, ok := m[k], x.(T) or <-ch is bool; any other count mismatch gives
      // null.
      if (index == 1 && commaOk) return GoTypeUtil.getBuiltinType("bool", o);
    }
    return null;
  }

  /**
   * The type of the index-th iteration variable of a range over the expression.
   */
  @Nullable
  public static GoType getRangeElementType(@NotNull GoExpression range, int index) {
    GoType type = range.getGoType(null);
    if (type == null) return null;
    // Ranging over a cgo value yields cgo values.
    if (type instanceof GoCType) return type;
    GoType u = GoTypeUtil.getCoreType(type, range);
    if (u == null) return null;
    // A pointer is looked through when it points to an array or slice.
    if (u instanceof GoPointerType && ((GoPointerType)u).getType() != null) {
      GoType eu = GoTypeUtil.underlying(((GoPointerType)u).getType());
      if (eu instanceof GoArrayOrSliceType) u = eu;
    }
    if (u instanceof GoArrayOrSliceType) {
      // Arrays and slices give an int index, then the element. Example: range over []string gives
      // int and string, and a third variable gets null.
      return index == 0 ? GoTypeUtil.getBuiltinType("int", range) : index == 1 ? ((GoArrayOrSliceType)u).getType() : null;
    }
    // Maps give key then value; channels give a single element variable.
    if (u instanceof GoMapType) return index == 0 ? ((GoMapType)u).getKeyType() : index == 1 ? ((GoMapType)u).getValueType() : null;
    if (u instanceof GoChannelType) return index == 0 ? ((GoChannelType)u).getType() : null;
    // Strings give an int byte offset, then a rune.
    if (GoTypeUtil.isString(u)) return index == 0 ? GoTypeUtil.getBuiltinType("int", range) : index == 1 ? GoTypeUtil.getBuiltinType("rune", range) : null;
    // range n over an integer gives one variable of n's default type, so an untyped constant such
    // as 10 takes its default type.
    if (GoTypeUtil.isIntegerType(u)) return index == 0 ? GoTypeUtil.getDefaultType(type) : null;
    if (u instanceof GoFunctionType) {
      // a range-over-func iterator: func(yield func(K, V) bool)
      GoSignature signature = ((GoFunctionType)u).getSignature();
      List<GoType> parameters = signature != null ? GoTypeUtil.getParameterTypes(signature.getParameters()) : Collections.emptyList();
      // Only a function with exactly one parameter, itself of function type, is read as an
      // iterator. Example: func(yield func(int, string) bool) gives int, then string.
      GoType yield = parameters.size() == 1 ? parameters.get(0) : null;
      GoType yu = yield != null ? GoTypeUtil.underlying(yield) : null;
      if (yu instanceof GoFunctionType && ((GoFunctionType)yu).getSignature() != null) {
        List<GoType> values = GoTypeUtil.getParameterTypes(((GoFunctionType)yu).getSignature().getParameters());
        return index < values.size() ? values.get(index) : null;
      }
    }
    return null;
  }

  /**
   * A parameter's type; inside the function a variadic parameter ...T is a []T.
   */
  @Nullable
  public static GoType getParamDefinitionType(@NotNull GoParamDefinition o) {
    GoType type = o.findSiblingType();
    // A parameter whose type is not found is unknown.
    if (type == null) return null;
    // Example: func f(xs ...int) types xs as a light []int.
    return o.isVariadic() ? new GoLightType.LightSliceType(type) : type;
  }

  /**
   * The element's text on one line: comments left out, whitespace runs made single spaces.
   */
  @NotNull
  static String presentableText(@NotNull PsiElement element) {
    ASTNode node = element.getNode();
    // Without a tree node the raw text is flattened instead, comments included.
    if (node == null) return String.valueOf(element.getText()).trim().replaceAll("\\s+", " ");
    StringBuilder builder = new StringBuilder();
    appendPresentable(node, builder);
    String text = builder.toString().trim().replaceAll("\\s+", " ");
    // Cleans up the separators added for struct and interface line breaks. Example: a struct with
    // fields a int and b string on separate lines renders first as struct {; a int; b string; }
    // and ends as struct { a int; b string }. An empty body split over two lines renders as struct
    // {; } and ends as struct {}.
    text = text.replaceAll("(;\\s*)+;", ";").replaceAll("\\{\\s*;\\s*", "{ ").replaceAll("\\s*;\\s*}", " }");
    return text.replace("{ }", "{}");
  }

  /**
   * Depth-first walk that appends leaf text in source order.
   */
  private static void appendPresentable(@NotNull ASTNode node, @NotNull StringBuilder builder) {
    ASTNode child = node.getFirstChildNode();
    if (child == null) {
      PsiElement psi = node.getPsi();
      // Comment leaves are dropped.
      if (psi instanceof com.intellij.psi.PsiComment) return;
      // a line break in a struct or interface body ends a field or method (the lexer's semicolon there is empty)
      if (psi instanceof com.intellij.psi.PsiWhiteSpace && node.getText().contains("\n") &&
          (psi.getParent() instanceof GoStructType || psi.getParent() instanceof GoInterfaceType)) {
        // The separator is later tidied by presentableText next to braces and repeated semicolons.
        builder.append("; ");
        return;
      }
      if (psi instanceof com.intellij.psi.PsiWhiteSpace) {
        // Other whitespace becomes a single space; runs are collapsed afterwards in any case.
        builder.append(" ");
        return;
      }
      builder.append(node.getText());
      return;
    }
    // Inner nodes contribute their leaves in order.
    for (; child != null; child = child.getTreeNext()) appendPresentable(child, builder);
  }

  /**
   * The text of a type node's children without whitespace and comments; used for identity of
   * unresolved names.
   */
  @NotNull
  static String compactText(@NotNull PsiElement element) {
    StringBuilder builder = new StringBuilder();
    ASTNode node = element.getNode();
    // Without a tree node the full text is returned unchanged, whitespace included.
    if (node == null) return element.getText();
    appendLeaves(node, builder);
    return builder.toString();
  }

  private static void appendLeaves(@NotNull ASTNode node, @NotNull StringBuilder builder) {
    ASTNode child = node.getFirstChildNode();
    if (child == null) {
      PsiElement psi = node.getPsi();
      // Only leaves that are neither whitespace nor comments are kept, so map[string] int and
      // map[string]int give the same string.
      if (!(psi instanceof com.intellij.psi.PsiWhiteSpace) && !(psi instanceof com.intellij.psi.PsiComment)) builder.append(node.getText());
      return;
    }
    List<ASTNode> children = new ArrayList<>();
    for (; child != null; child = child.getTreeNext()) children.add(child);
    for (ASTNode c : children) appendLeaves(c, builder);
  }
}
