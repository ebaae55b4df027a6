/*
 * Computes the compile-time value of Go expressions in the PSI tree: literals, unary and binary
 * operators, comparisons, references to const and var definitions, `iota`, the builtins complex,
 * real and imag, and single-argument conversions. Evaluation recurses through evaluate and
 * evaluateInner, and each evaluator instance owns one EvaluatingContext. That context holds the
 * iota value, the declarations read so far and a flag for unresolved references. Results are
 * cached per expression and per definition, keyed on those declarations, or on the global
 * modification count once anything failed to resolve. A null result means the value is not known.
 */
package com.selradex.psi.impl;

import com.selradex.inspections.GoInspectionUtil;
import com.selradex.psi.GoAddExpr;
import com.selradex.psi.GoAndExpr;
import com.selradex.psi.GoAssignmentStatement;
import com.selradex.psi.GoBinaryExpr;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoConditionalExpr;
import com.selradex.psi.GoConstDeclaration;
import com.selradex.psi.GoConstDefinition;
import com.selradex.psi.GoConstSpec;
import com.selradex.psi.GoConversionExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoForStatement;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoLabelDefinition;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoLiteral;
import com.selradex.psi.GoMulExpr;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoOrExpr;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoRecursiveVisitor;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeAssertionExpr;
import com.selradex.psi.GoUnaryExpr;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.impl.manipulator.GoStringManipulator;
import com.selradex.refactor.GoRefactoringUtil;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.util.Complex;
import com.selradex.util.GoUtil;
import com.selradex.util.Value;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoExpressionEvaluator {
  /**
   * Used for negation, for subtraction written as l + r * -1, and for the complement of signed
   * values, since x ^ -1 flips every bit.
   */
  private static final Value<Integer> MINUS_ONE_VALUE = Value.of(-1);
  /**
   * Static, so it affects every evaluator; it is read at the start of evaluateInner and only acts
   * in unit test mode.
   */
  private static       boolean  ourFailOnEvaluating;
  private final EvaluatingContext context;

  /**
   * These two names get special handling only when the definition lives in a directory that
   * isMathPackage accepts; MaxInt64 is answered with Long.MAX_VALUE and MaxUint64 with null.
   */
  private static final String MATH_MAX_INT_64_CONSTANT_NAME  = "MaxInt64";
  private static final String MATH_MAX_UINT_64_CONSTANT_NAME = "MaxUint64";
  private static final String MATH_PACKAGE_NAME              = "math";

  /**
   * A fresh context with iota 0; this is the entry point for expressions evaluated outside a const
   * group.
   */
  private GoExpressionEvaluator() {
    this.context = new EvaluatingContext(0);
  }

  /**
   * Used by evaluateWithNewIota, so a const spec at index n is evaluated with iota n.
   */
  private GoExpressionEvaluator(int iota) {
    this.context = new EvaluatingContext(iota);
  }

  @Nullable
  public static Value evaluateExpression(@NotNull GoExpression expression) {
    return new GoExpressionEvaluator().evaluate(expression);
  }

  @Nullable
  public static Value evaluateDefinition(@NotNull final GoVarOrConstDefinition o) {
    return CachedValuesManager.getCachedValue(o, () -> {
      GoExpressionEvaluator evaluator = new GoExpressionEvaluator();
      Value value = null;
      if (o instanceof GoVarDefinition) {
        value = evaluator.evaluateVarDefinition((GoVarDefinition)o, null);
      }
      if (o instanceof GoConstDefinition) {
        value = evaluator.evaluateConstDefinition((GoConstDefinition)o);
      }
      return CachedValueProvider.Result.create(value, dependencies(evaluator, o));
    });
  }

  @NotNull
  private static Object[] dependencies(@NotNull GoExpressionEvaluator evaluator, @NotNull PsiElement baseElement) {
    List<PsiElement> evaluatingDependencies = ContainerUtil.newArrayList(evaluator.context.dependencies);
    evaluatingDependencies.add(baseElement);
    Object[] os = !evaluator.context.hasUnresolvedReferences
                  ? evaluatingDependencies.toArray()
                  : new Object[]{PsiModificationTracker.MODIFICATION_COUNT};
    return os;
  }

  /**
   * Makes any started evaluation throw in unit test mode until the given disposable is disposed.
   */
  public static void failOnEvaluating(@NotNull Disposable disposable) {
    ourFailOnEvaluating = true;
    Disposer.register(disposable, () -> ourFailOnEvaluating = false);
  }

  @Nullable
  private Value evaluateWithNewIota(@Nullable GoExpression o, int newIotaValue) {
    if (o == null) {
      return null;
    }
    GoExpressionEvaluator evaluator = new GoExpressionEvaluator(newIotaValue);
    Value value = evaluator.evaluate(o);
    context.dependencies.addAll(evaluator.context.dependencies);
    context.hasUnresolvedReferences |= evaluator.context.hasUnresolvedReferences;
    return value;
  }

  @Nullable
  private Value evaluateConstDefinition(@NotNull GoConstDefinition o) {
    PsiElement identifier = o.getIdentifier();
    boolean isMathConstant = (identifier.textMatches(MATH_MAX_INT_64_CONSTANT_NAME)
                              || identifier.textMatches(MATH_MAX_UINT_64_CONSTANT_NAME))
                             && isMathPackage(o.getContainingFile().getContainingDirectory());
    // Done before the math shortcut so both paths depend on the enclosing const declaration.
    addDeclarationOfDefinitionToDependencies(o);
    if (isMathConstant) {
      return o.getIdentifier().textMatches(MATH_MAX_INT_64_CONSTANT_NAME) ? Value.of(Long.MAX_VALUE) : null;
    }
    // Null for SDK system constants, for consts outside a const declaration, or when no matching
    // expression exists.
    Pair<GoExpression, Integer> pair = getExpressionAndIotaForConstDefinition(o);
    GoExpression expr = pair != null ? pair.first : null;
    return expr != null ? evaluateWithNewIota(expr, pair.second) : null;
  }

  @Nullable
  private Value evaluate(@Nullable final GoExpression o) {
    if (o == null || context.hasUnresolvedReferences) return null;
    return RecursionManager.doPreventingRecursion(o, true, () -> {
      Pair<Value, EvaluatingContext> cachedValue =
        CachedValuesManager.getCachedValue(o, () -> {
        Value value = evaluateInner(o);
        // The cache stores the context that produced the value, so later callers can tell whether
        // it was computed under their own iota.
        return CachedValueProvider.Result.create(Pair.create(value, this.context), dependencies(this, o));
      });
      EvaluatingContext cachedContext = cachedValue.second;
      // A hit computed by another evaluator is reused only if it did not read iota; its
      // dependencies are then copied in, because this caller's own cache entry must depend on them
      // too.
      if (context != cachedContext) {
        // a cached value that used iota belongs to another iota, so it is computed again
        if (cachedContext.iotaEvaluated) {
          return evaluateInner(o);
        }

        context.dependencies.addAll(cachedContext.dependencies);
        context.hasUnresolvedReferences |= cachedContext.hasUnresolvedReferences;
      }
      return cachedValue.first;
    });
  }

  /**
   * Dispatches on the PSI type of the expression; any kind not handled below, including references
   * to functions or types, ends at the final return null.
   */
  private Value evaluateInner(@Nullable final GoExpression o) {
    // Lets tests assert that no evaluation happens while failOnEvaluating's disposable is alive.
    if (ourFailOnEvaluating && ApplicationManager.getApplication().isUnitTestMode()) {
      throw new RuntimeException("Value evaluation must not start, but it did");
    }
    if (o instanceof GoStringLiteral) {
      return Value.of(((GoStringLiteral)o).getDecodedText());
    }
    if (o instanceof GoLiteral) {
      return Value.of(evaluateLiteral((GoLiteral)o));
    }
    if (o instanceof GoParenthesesExpr) {
      return evaluate(((GoParenthesesExpr)o).getExpression());
    }
    if (o instanceof GoBinaryExpr) {
      // The right operand is evaluated first, so if it meets an unresolved reference the left call
      // returns null straight away; both operands must be known for a result.
      Value rVal = evaluate(((GoBinaryExpr)o).getRight());
      Value lVal = evaluate(((GoBinaryExpr)o).getLeft());
      return lVal != null && rVal != null ? getValueOfBinaryExpr((GoBinaryExpr)o, lVal, rVal) : null;
    }
    // Type assertions and conversions pass the operand's value through unchanged.
    if (o instanceof GoTypeAssertionExpr) {
      return evaluate(((GoTypeAssertionExpr)o).getExpression());
    }
    if (o instanceof GoConversionExpr) {
      return evaluate(((GoConversionExpr)o).getExpression());
    }
    if (o instanceof GoUnaryExpr) {
      return getValueOfUnaryExpr((GoUnaryExpr)o, evaluate(((GoUnaryExpr)o).getExpression()));
    }
    if (o instanceof GoReferenceExpression) {
      // Handles the predeclared true and false before any resolve.
      Boolean boolConst = GoExpressionUtil.getBoolConst(o);
      if (boolConst != null) {
        return Value.of(boolConst);
      }
      // Marks the context as iota-dependent even outside a const spec, which keeps this result
      // from being shared through the cache with other iota values.
      if (isIota(o)) {
        context.iotaEvaluated = true;
        return PsiTreeUtil.getParentOfType(o, GoConstSpec.class) != null ? Value.of(context.iota) : null;
      }
      PsiElement resolve = ((GoReferenceExpression)o).resolve();
      if (resolve instanceof GoConstDefinition) {
        return evaluateConstDefinition((GoConstDefinition)resolve);
      }
      if (resolve instanceof GoVarDefinition) {
        return evaluateVarDefinition((GoVarDefinition)resolve, (GoReferenceExpression)o);
      }
      // An unresolved name poisons the whole context, so callers get null and the cache falls back
      // to the modification count.
      if (resolve == null) {
        context.hasUnresolvedReferences = true;
        return null;
      }
    }
    if (o instanceof GoCallExpr) {
      GoExpression expression = ((GoCallExpr)o).getExpression();
      List<GoExpression> argList = ((GoCallExpr)o).getArgumentList().getExpressionList();
      // Only the builtin functions are handled, so a user function named complex is not; for
      // example complex(1, 2) yields a Complex with parts 1.0 and 2.0.
      if (expression instanceof GoReferenceExpression && GoPsiImplUtil.builtin(((GoReferenceExpression)expression).resolve())) {
        if (expression.textMatches("complex") && argList.size() == 2) {
          return Value.of(Complex.of(Value.getDouble(evaluate(argList.get(0))), Value.getDouble(evaluate(argList.get(1)))));
        }
        if ((expression.textMatches("real") || expression.textMatches("imag")) && argList.size() == 1) {
          Value val = evaluate(argList.get(0));
          Complex complex = val != null ? val.getComplex() : null;
          return complex != null ? Value.of(expression.textMatches("real") ? complex.re() : complex.im()) : null;
        }
      }
      // Covers conversions that parse as calls, such as int64(x), by evaluating the single
      // argument.
      if (GoPsiUtil.isConversionExpression(o) && argList.size() == 1) {
        return evaluate(argList.get(0));
      }
    }
    return null;
  }

  @Nullable
  private static Pair<GoExpression, Integer> getExpressionAndIotaForConstDefinition(@NotNull GoConstDefinition definition) {
    if (isGoSysConstant(definition)) return null;

    GoConstSpec spec = ObjectUtils.tryCast(definition.getParent(), GoConstSpec.class);
    GoConstDeclaration declaration = spec != null ? ObjectUtils.tryCast(spec.getParent(), GoConstDeclaration.class) : null;
    if (declaration == null) return null;
    List<GoConstSpec> specList = declaration.getConstSpecList();
    int indexOfSpec = specList.indexOf(spec);
    // Guards against a spec that is not listed among its declaration's specs.
    if (indexOfSpec < 0) return null;
    // The sublist ends at the spec itself, so a spec with its own expressions uses them and an
    // empty one looks back.
    GoExpression expression = getExpressionForDefinition(specList.subList(0, indexOfSpec + 1), spec, definition);
    return expression != null ? Pair.create(expression, indexOfSpec) : null;
  }

  /**
   * True for names starting with "go" (any case) in runtime/internal/sys, or capitalized names in
   * os, and then only when the file lies under the SDK source directory; such constants are not
   * evaluated.
   */
  private static boolean isGoSysConstant(@NotNull GoConstDefinition constDefinition) {
    GoFile file = constDefinition.getContainingFile();
    VirtualFile virtualFile = file.getVirtualFile();
    String name = constDefinition.getName();
    if (virtualFile != null && name != null) {
      String importPath = file.getImportPath(false);

      boolean internalSysConst = StringUtil.startsWithIgnoreCase(name, "go") && "runtime/internal/sys".equals(importPath);
      boolean osConst = StringUtil.isCapitalized(name) && "os".equals(importPath);
      if (internalSysConst || osConst) {
        VirtualFile sdkHome = GoSdkService.getInstance(file.getProject()).getSdk(GoUtil.module(file)).getSrcDir();
        return sdkHome != null && VfsUtilCore.isAncestor(sdkHome, virtualFile, false);
      }
    }
    return false;
  }

  @Nullable
  private static GoExpression getExpressionForDefinition(@NotNull List<GoConstSpec> specs,
                                                         @NotNull GoConstSpec spec,
                                                         @NotNull GoConstDefinition definition) {
    // Walks specs from the current one backwards and stops at the first with expressions, which is
    // Go's implicit repetition; the definition's position in its own spec selects the expression,
    // so in const ( a, b = 1, 2; c, d ), d takes `2`, and mismatched counts give null.
    List<GoConstDefinition> definitions = spec.getConstDefinitionList();

    for (GoConstSpec prevSpec : ContainerUtil.reverse(specs)) {
      List<GoExpression> expressions = prevSpec.getExpressionList();
      if (expressions.isEmpty()) continue;

      int index = definitions.indexOf(definition);
      return index >= 0 && expressions.size() == definitions.size() ? expressions.get(index) : null;
    }

    return null;
  }

  @Nullable
  private static Value getValueOfUnaryExpr(@NotNull GoUnaryExpr u, @Nullable Value value) {
    if (value == null) {
      return null;
    }
    if (u.getPlus() != null) {
      return value;
    }
    if (u.getMinus() != null) {
      return value.multiply(MINUS_ONE_VALUE);
    }
    // For signed or untyped operands ^x is x ^ -1, so ^5 is -6; unsigned types instead xor with
    // the second element of their integer limits pair, and give null if no limits are known.
    if (u.getBitXor() != null) {
      GoType exprType = u.getGoType(null);
      GoType underlyingType = exprType != null ? exprType.getUnderlyingType() : null;
      if (!GoTypeUtil.isUintType(underlyingType)) {
        return value.xor(MINUS_ONE_VALUE);
      }
      
      Pair<Long, Long> uintLimits = GoTypeUtil.getIntegerTypeLimits(underlyingType);
      if (uintLimits == null) {
        return null;
      }
      return value.xor(Value.of(uintLimits.second));
    }
    if (u.getNot() != null) {
      return value.not();
    }
    return null;
  }

  @Nullable
  private static Value getValueOfBinaryExpr(@NotNull GoBinaryExpr b, @NotNull Value l, @NotNull Value r) {
    if (b instanceof GoMulExpr) {
      GoMulExpr m = (GoMulExpr)b;
      if (m.getShiftLeft() != null) {
        return l.shift(r, false);
      }
      if (m.getShiftRight() != null) {
        return l.shift(r, true);
      }
      if (m.getBitClear() != null) {
        return l.notAnd(r);
      }
      if (m.getBitAnd() != null) {
        return l.and(r);
      }
      if (m.getMul() != null) {
        return l.multiply(r);
      }
      if (m.getRemainder() != null) {
        return l.remainder(r);
      }
      if (m.getQuotient() != null) {
        // Whether division truncates depends on the expression's type, so the same operands can
        // give an integer or a fractional result.
        GoType type = m.getGoType(null);
        return l.quotient(r, GoTypeUtil.isIntegerType(type));
      }
    }
    // Logical && and || need both operands to be booleans, otherwise the result is null.
    if (b instanceof GoAndExpr || b instanceof GoOrExpr) {
      Boolean lBool = l.getBool();
      Boolean rBool = r.getBool();
      return lBool != null && rBool != null 
             ? Value.of(b instanceof GoAndExpr ? lBool && rBool : lBool || rBool) 
             : null;
    }
    if (b instanceof GoAddExpr) {
      GoAddExpr a = (GoAddExpr)b;
      if (a.getPlus() != null) {
        return l.add(r);
      }
      if (a.getMinus() != null) {
        // Subtraction is addition of the negated right operand, so 5 - 3 becomes 5 + (-3) = 2.
        return l.add(r.multiply(MINUS_ONE_VALUE));
      }
      if (a.getBitOr() != null) {
        return l.or(r);
      }
      if (a.getBitXor() != null) {
        return l.xor(r);
      }
    }
    if (b instanceof GoConditionalExpr) {
      return Value.of(evaluateCondition((GoConditionalExpr)b, l, r));
    }
    return null;
  }

  @Nullable
  private static Boolean evaluateCondition(@NotNull GoConditionalExpr c, @NotNull Value l, @NotNull Value r) {
    if (!l.isComparableTo(r)) {
      return null;
    }
    int comp = GoExpressionUtil.identical(c.getLeft(), c.getRight()) ? 0 : l.compareTo(r);
    if (c.getEq() != null) {
      return comp == 0;
    }
    if (c.getNotEq() != null) {
      return comp != 0;
    }
    if (c.getGreater() != null) {
      return comp > 0;
    }
    if (c.getGreaterOrEqual() != null) {
      return comp >= 0;
    }
    if (c.getLess() != null) {
      return comp < 0;
    }
    if (c.getLessOrEqual() != null) {
      return comp <= 0;
    }
    return null;
  }

  @Nullable
  private static Comparable evaluateLiteral(@NotNull GoLiteral l) {
    try {
      String s = l.getText();
      if (s == null) {
        return null;
      }
      if (l.getFloat() != null) {
        return Double.parseDouble(s);
      }
      if (l.getDecimali() != null) {
        return new Complex(0, Long.parseLong(s.substring(0, s.length() - 1)));
      }
      if (l.getFloati() != null) {
        return new Complex(0, Double.parseDouble(s.substring(0, s.length() - 1)));
      }
      if (l.getInt() != null) {
        return GoPsiImplUtil.parseIntLiteral(s);
      }
      if (l.getHex() != null) {
        return Long.parseLong(s.substring(2), 16);
      }
      if (l.getOct() != null) {
        return Long.parseLong(s.substring(1), 8);
      }
      if (l.getChar() != null) {
        // A char literal is unquoted and unescaped and its first code point is returned, so 'a'
        // gives 97; an empty result gives null.
        String string = StringUtil.unescapeStringCharacters(GoStringManipulator.unquote(s));
        return string.isEmpty() ? null : string.codePointAt(0);
      }
    }
    catch (NumberFormatException e) {
      return null;
    }
    return null;
  }

  private static boolean isIota(@Nullable GoExpression o) {
    // The name must also resolve to the builtin, so a user-declared iota is evaluated like any
    // other const or var.
    return o instanceof GoReferenceExpression && o.textMatches("iota") && GoPsiImplUtil.builtin(((GoReferenceExpression)o).resolve());
  }

  @Nullable
  private Value evaluateVarDefinition(@Nullable GoVarDefinition o, @Nullable GoReferenceExpression anchorExpression) {
    if (o == null) return null;

    addDeclarationOfDefinitionToDependencies(o);
    GoExpression expr = o.findExpression();
    if (expr != null && (anchorExpression == null || !isVarCanBeReassigned(o, anchorExpression))) {
      return evaluateWithNewIota(expr, 0);
    }
    return null;
  }

  /**
   * The whole var or const declaration becomes a dependency, so editing any spec in the group
   * invalidates cached results.
   */
  private void addDeclarationOfDefinitionToDependencies(@NotNull GoNamedElement o) {
    if (o instanceof GoVarOrConstDefinition) {
      PsiElement spec = o.getParent();
      if (spec instanceof GoVarOrConstSpec) {
        context.dependencies.add(spec.getParent());
      }
    }
  }

  /**
   * Errs toward true: an expensive search, or a reference inside a different function literal than
   * the declaration, counts as possibly reassigned.
   */
  private static boolean isVarCanBeReassigned(@NotNull GoVarDefinition o, @NotNull GoReferenceExpression anchorExpression) {
    boolean cheapEnoughToSearch = GoInspectionUtil.isCheapEnoughToSearch(o);
    if (!cheapEnoughToSearch) return true;
    GoFunctionLit funcLiteralOfDeclaration = PsiTreeUtil.getParentOfType(o, GoFunctionLit.class);
    GoFunctionLit funcLiteralOfReference = PsiTreeUtil.getParentOfType(anchorExpression, GoFunctionLit.class);
    if (funcLiteralOfReference != funcLiteralOfDeclaration) return true;
    List<PsiElement> usages = Arrays.stream(ReferencesSearch.search(o).toArray(PsiReference.EMPTY_ARRAY))
      .map(PsiReference::getElement)
      .filter(usage -> usage instanceof GoReferenceExpression)
      .collect(Collectors.toList());
    PsiElement first = ContainerUtil.getFirstItem(usages);
    // When the anchor is the only reference, the variable changes only if that reference is itself
    // an assignment target.
    if (usages.size() == 1 && first == anchorExpression) {
      return isOnLeftHandOfAssignmentStatement(first);
    }
    else {
      // Otherwise any assignment to it, or any &x, inside the range that can affect the anchor
      // counts as a change.
      TextRange range = getRangeInWhichVarCanBeChanged(o, anchorExpression);
      return GoRefactoringUtil.hasAssignToVarInRange(usages, range) || hasTakeAddressOperationInRange(usages, range);
    }
  }

  /**
   * A null range means every usage counts; enclosing parentheses are skipped so &(x) is caught as
   * well as &x.
   */
  private static boolean hasTakeAddressOperationInRange(@NotNull List<PsiElement> usages, @Nullable TextRange range) {
    for (PsiElement usage : usages) {
      if (range == null || range.contains(usage.getTextRange())) {
        PsiElement parent = usage.getParent();
        while (parent instanceof GoParenthesesExpr) {
          parent = parent.getParent();
        }
        if (parent instanceof GoUnaryExpr && ((GoUnaryExpr)parent).getBitAnd() != null) return true;
      }
    }
    return false;
  }
  
  @Nullable
  private static TextRange getRangeInWhichVarCanBeChanged(@NotNull GoVarDefinition definition, @NotNull GoReferenceExpression expression) {
    PsiElement declaration = PsiTreeUtil.getParentOfType(definition, GoVarDeclaration.class, GoFunctionLit.class);
    if (declaration instanceof GoVarDeclaration && declaration.getParent() instanceof GoFile) return null;
    int start = definition.getTextRange().getStartOffset();
    int end = expression.getTextRange().getEndOffset();
    GoBlock block = PsiTreeUtil.getParentOfType(definition, GoBlock.class);
    if (block == null) {
      return TextRange.create(start, end);
    }
    List<PsiElement> elements = collectLabelDefinitionsAndForStatements(block);
    // Sorting by start offset lets the loop stop at the first element at or past the current end;
    // as end grows, later elements may still fall inside.
    ContainerUtil.sort(elements, (o1, o2) -> Comparing.compare(o1.getTextRange().getStartOffset(), o2.getTextRange().getStartOffset()));
    for (PsiElement element : elements) {
      int offset = element.getTextRange().getStartOffset();
      if (end <= offset) {
        break;
      }
      if (element instanceof GoLabelDefinition) {
        // Only labels at or after the definition matter; the range is extended to the farthest
        // reference to the label, such as a backward goto.
        if (offset < start) continue;
        for (PsiReference reference : ReferencesSearch.search(element)) {
          end = Math.max(reference.getElement().getTextRange().getEndOffset(), end);
        }
      }
      else if (element instanceof GoForStatement) {
        // For example, a definition at offset 10, a reference ending at 50 and a for statement
        // spanning 40 to 80 give the range 10 to 80.
        end = Math.max(element.getTextRange().getEndOffset(), end);
      }
    }
    return TextRange.create(start, end);
  }

  @NotNull
  private static List<PsiElement> collectLabelDefinitionsAndForStatements(@NotNull GoBlock block) {
    List<PsiElement> result = ContainerUtil.newSmartList();
    block.accept(new GoRecursiveVisitor() {
      @Override
      public void visitLabelDefinition(@NotNull GoLabelDefinition o) {
        result.add(o);
      }

      @Override
      public void visitForStatement(@NotNull GoForStatement o) {
        result.add(o);
      }
    });
    return result;
  }

  /**
   * True for x in x = ..., where the reference is in the left-hand list of an assignment
   * statement.
   */
  private static boolean isOnLeftHandOfAssignmentStatement(@Nullable PsiElement usage) {
    return usage instanceof GoReferenceExpression &&
           usage.getParent() instanceof GoLeftHandExprList &&
           usage.getParent().getParent() instanceof GoAssignmentStatement;
  }

  @Contract("null -> false")
  private static boolean isMathPackage(@Nullable PsiDirectory directory) {
    return directory != null && MATH_PACKAGE_NAME.equals(directory.getName()) && MATH_PACKAGE_NAME.equals(GoSdkUtil.getImportPath(directory, false));
  }
  
  /**
   * Per-evaluator state; the set and flags travel into cached values and are merged into callers'
   * contexts.
   */
  private static class EvaluatingContext {
    /**
     * Declarations whose edits must invalidate cached results computed with this context.
     */
    private final Set<PsiElement> dependencies = ContainerUtil.newHashSet();
    private final int iota;
    /**
     * Set once `iota` is read, so a cached value computed with this context is never returned to a
     * context with another iota.
     */
    private boolean iotaEvaluated;
    /**
     * Once set, further evaluate calls in this context return null at once.
     */
    private boolean hasUnresolvedReferences;

    private EvaluatingContext(int iota) {
      this.iota = iota;
    }
  }
}
