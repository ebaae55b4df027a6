/*
 * Inspects Go calls to the printing and formatting functions of the fmt, log and testing packages
 * and reports likely mistakes. The visitor first matches the called identifier against two name
 * tables and then resolves the call. Formatting calls go to a format-string check and plain print
 * calls go to an argument check. The format check parses a constant format string into tokens and
 * validates explicit operand indices. It then assigns each placeholder's width, precision and verb
 * to argument positions and checks each argument's type against its verb. Warnings about a single
 * token are narrowed to that token's span inside the literal.
 */
package com.selradex.inspections;

import com.selradex.inspections.fmtstring.parser.GoFmtStringParser;
import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringBadPlaceholder;
import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringEscapedPercent;
import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringPlaceholder;
import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringPlaceholder.OperandBased;
import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringPlaceholder.Parameter;
import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringToken;
import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoChannelType;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMapType;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoParameterDeclaration;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoUnaryExpr;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoLightType;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.util.GoStringLiteralEscaper;
import com.selradex.util.Value;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.selradex.inspections.GoInspectionUtil.isInSdkPackage;
import static com.selradex.psi.impl.GoExpressionUtil.isNil;
import static com.selradex.psi.impl.GoPsiImplUtil.hasVariadic;
import static com.selradex.psi.impl.GoTypeUtil.findImplementedMethods;
import static com.selradex.psi.impl.GoTypeUtil.isBoolean;
import static com.selradex.psi.impl.GoTypeUtil.isByteType;
import static com.selradex.psi.impl.GoTypeUtil.isComplexType;
import static com.selradex.psi.impl.GoTypeUtil.isFloatType;
import static com.selradex.psi.impl.GoTypeUtil.isFunction;
import static com.selradex.psi.impl.GoTypeUtil.isIntegerType;
import static com.selradex.psi.impl.GoTypeUtil.isRuneType;
import static com.selradex.psi.impl.GoTypeUtil.isString;
import static com.selradex.psi.impl.GoTypeUtil.isUnsafePointerType;
import static com.intellij.openapi.util.Pair.pair;
import static com.intellij.openapi.util.RecursionManager.doPreventingRecursion;
import static com.intellij.openapi.util.text.StringUtil.containsChar;
import static com.intellij.openapi.util.text.StringUtil.toLowerCase;
import static com.intellij.openapi.util.text.StringUtil.trimEnd;
import static com.intellij.util.ObjectUtils.tryCast;
import static com.intellij.util.containers.ContainerUtil.filter;
import static com.intellij.util.containers.ContainerUtil.find;
import static com.intellij.util.containers.ContainerUtil.getFirstItem;
import static com.intellij.util.containers.ContainerUtil.getLastItem;
import static com.intellij.util.containers.ContainerUtil.getOrElse;
import static com.intellij.util.containers.ContainerUtil.map;
import static com.intellij.util.containers.ContainerUtil.newHashMap;
import static com.intellij.util.containers.ContainerUtil.newHashSet;
import static com.intellij.util.containers.ContainerUtil.newSmartList;
import static com.intellij.util.containers.ContainerUtil.or;
import static com.intellij.util.containers.ContainerUtil.set;
import static com.intellij.util.containers.ContainerUtil.subList;

public class GoPrintFunctionsInspection extends GoInspectionBase {
  /**
   * Used only when a token's mapped start offset lies past its end offset.
   */
  private static final Logger LOG = Logger.getInstance(GoPrintFunctionsInspection.class);

  /**
   * Lowercased formatting function names mapped to the zero-based position of the format-string
   * argument. Entries with 1 take one argument before the format, as fprintf does. Names absent
   * here give -1 in getFormatStringArgumentPosition.
   */
  @NotNull
  private static final Map<String, Integer> FORMATTING_FUNCTIONS = newHashMap(
    pair("errorf", 0),
    pair("fatalf", 0),
    pair("fprintf", 1),
    pair("fscanf", 1),
    pair("logf", 0),
    pair("panicf", 0),
    pair("printf", 0),
    pair("scanf", 0),
    pair("skipf", 0),
    pair("sprintf", 0),
    pair("sscanf", 1)
  );

  /**
   * Lowercased names of unformatted print functions; it shares no name with the formatting table.
   * A declared name ending in "ln" also gets the redundant-newline check in checkPrint.
   */
  @NotNull
  private static final Set<String> PRINTING_FUNCTIONS = newHashSet(
    "error",
    "fatal", "fatalln",
    "fprint", "fprintln",
    "log",
    "panic", "panicln",
    "print", "println",
    "skip",
    "sprint", "sprintln"
  );

  private static final String FLAGS_RE = "[+\\-#]*";
  private static final String INDEX_OPT_RE = "(\\[[0-9]+])?";
  private static final String NUM_OPT_RE = "([0-9]+|" + INDEX_OPT_RE + "\\*)?";
  private static final String VERB_RE = "[bcdefgopqstvxEFGUX]";
  /**
   * Matches one printf-style directive: a percent sign, optional '+', '-' or '#' flags, an
   * optional width, an optional dot, an optional precision, an optional index and one verb letter.
   * A width or precision may be digits or a star with an optional index, so it matches "%-5.2f"
   * and "%[1]*d". It is used only to spot directives in the first argument of unformatted print
   * calls.
   */
  private static final String PRINT_FORMAT_REGEXP =
    "%" +
    FLAGS_RE +
    NUM_OPT_RE + "\\.?" +
    NUM_OPT_RE +
    INDEX_OPT_RE +
    VERB_RE;

  @NotNull
  private static final Pattern PRINT_FORMAT_PATTERN = Pattern.compile(PRINT_FORMAT_REGEXP);

  /**
   * A verb outside this string gets an "Unknown verb" warning, unless the operand implements a
   * Format method.
   */
  @NotNull
  private static final String KNOWN_VERBS = "vTtbcdoqxXUeEfFgGsp";

  /**
   * These two flags are never reported as ignored, whatever the verb.
   */
  @NotNull
  private static final Set<Character> FLAGS_FOR_ANY_VERB = set('-', '0');

  /**
   * For each of '+', '#' and ' ', the verbs it is applicable to. A flag that is in neither this
   * map nor FLAGS_FOR_ANY_VERB counts as ignored by every verb. For example, "%#d" reports '#'
   * because 'd' is not in its set.
   */
  @NotNull
  private static final Map<Character, Set<Character>> VERBS_FOR_FLAG = newHashMap(
    pair('+', set('v', 'b', 'd', 'o', 'x', 'X', 'e', 'E', 'f', 'F', 'g', 'G', 'q')),
    pair('#', set('v', 'o', 'x', 'X', 'p', 'q', 'e', 'E', 'f', 'F', 'g', 'G', 'U')),
    pair(' ', set('d', 'x', 'X'))
  );

  /**
   * The visitor compares names cheaply first, so only calls whose identifier text is in a table
   * are resolved. The declared name is then lowercased, so "Printf" matches the "printf" key.
   */
  @Override
  @NotNull
  protected GoVisitor buildGoVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    GoVisitor visitor = new GoVisitor() {

      @Override
      public void visitCallExpr(@NotNull GoCallExpr callExpr) {
        GoReferenceExpression ref = GoPsiUtil.getCallReference(callExpr);
        if (!isPrintLikeFunction(ref, true)) {
          return;
        }
        // A reference that resolves to something other than a function or method declaration ends
        // the check for this call.
        GoFunctionOrMethodDeclaration declaration = tryCast(ref.resolve(), GoFunctionOrMethodDeclaration.class);
        String functionName = declaration != null ? toLowerCase(declaration.getName()) : null;
        if (declaration == null || functionName == null) {
          return;
        }
        // The two tables share no name, so at most one branch can apply to a call.
        if (isFormattedPrintFunction(functionName, declaration)) {
          checkPrintf(holder, callExpr, declaration);
        }
        else if (isUnformattedPrintFunction(functionName, declaration)) {
          checkPrint(holder, callExpr, declaration);
        }
      }
    };
    return visitor;
  }

  /**
   * With cheapCheck the identifier text alone is compared, and any package passes because a null
   * declaration is accepted. Otherwise the reference is resolved, and the declaration must be in
   * fmt, log or testing. A null reference gives false.
   */
  public static boolean isPrintLikeFunction(@Nullable GoReferenceExpression ref, boolean cheapCheck) {
    if (ref == null) {
      return false;
    }
    if (cheapCheck) {
      String functionName = toLowerCase(ref.getIdentifier().getText());
      return isFormattedPrintFunction(functionName, null) || isUnformattedPrintFunction(functionName, null);
    }

    PsiElement resolve = ref.resolve();
    GoFunctionOrMethodDeclaration declaration = tryCast(resolve, GoFunctionOrMethodDeclaration.class);
    String functionName = declaration != null ? toLowerCase(declaration.getName()) : null;
    if (declaration == null || functionName == null) {
      return false;
    }

    return isFormattedPrintFunction(functionName, declaration) || isUnformattedPrintFunction(functionName, declaration);
  }

  private static boolean isFormattedPrintFunction(@NotNull String functionName, @Nullable GoFunctionOrMethodDeclaration declaration) {
    return FORMATTING_FUNCTIONS.containsKey(functionName) && isFromAppropriatePackage(declaration);
  }

  private static boolean isUnformattedPrintFunction(@NotNull String functionName, @Nullable GoFunctionOrMethodDeclaration declaration) {
    return PRINTING_FUNCTIONS.contains(functionName) && isFromAppropriatePackage(declaration);
  }

  /**
   * A null declaration is accepted; this is what makes the cheap check depend on the name alone.
   */
  private static boolean isFromAppropriatePackage(@Nullable GoFunctionOrMethodDeclaration declaration) {
    return declaration == null
           || isInSdkPackage(declaration, "fmt")
           || isInSdkPackage(declaration, "log")
           || isInSdkPackage(declaration, "testing");
  }

  /**
   * Examines only the arguments bound to the trailing variadic parameter. For a signature (w,
   * a...) firstArgIndex is 1, so arguments start at the second call argument. It returns early
   * when there is no signature, no parameter, no trailing variadic parameter, or no argument
   * reaching the variadic position.
   */
  private static void checkPrint(@NotNull ProblemsHolder holder, @NotNull GoCallExpr callExpr, @NotNull GoFunctionOrMethodDeclaration decl) {
    GoSignature signature = decl.getSignature();
    if (signature == null) return;

    List<GoParameterDeclaration> params = signature.getParameters().getParameterDeclarationList();
    if (params.isEmpty()) return;
    if (!params.get(params.size() - 1).isVariadic()) return;

    int firstArgIndex = params.size() - 1;
    List<GoExpression> allArguments = callExpr.getArgumentList().getExpressionList();
    if (allArguments.size() <= firstArgIndex) return;
    List<GoExpression> arguments = allArguments.subList(firstArgIndex, allArguments.size());

    GoExpression firstArg = getFirstItem(arguments);
    if (firstArg == null) return;
    // The stream check runs only when the variadic parameter is the sole parameter, so the
    // function takes no writer of its own.
    if (firstArgIndex == 0 && isStdIOWriter(firstArg)) {
      String argText = firstArg.getText();
      String message = "Function does not take <code>io.Writer</code> but the first argument is <code>" + argText + "</code> #loc";
      holder.registerProblem(firstArg, message);
    }

    // getStringValue gives null for a non-string or non-constant argument, which skips this check.
    // A trailing '%' is removed before matching, so "100%" leaves no '%' and is not reported. The
    // containsChar test avoids running the regex on most strings.
    String firstArgText = getStringValue(firstArg);
    if (firstArgText != null) {
      String trimmed = trimEnd(firstArgText, '%');
      if (containsChar(trimmed, '%') && PRINT_FORMAT_PATTERN.matcher(trimmed).find()) {
        String message = "Possible formatting directive in <code>#ref</code> #loc";
        holder.registerProblem(firstArg, message);
      }
    }

    String name = decl.getName();
    if (name != null && name.endsWith("ln")) {
      GoExpression lastArg = getLastItem(arguments);
      String argText = lastArg != null ? getStringValue(lastArg) : null;
      if (argText != null && argText.endsWith("\n")) {
        String message = "Last argument of <code>" + name + "</code> ends with redundant newline #loc";
        holder.registerProblem(lastArg, message);
      }
    }

    // Every variadic argument is checked. A function-typed value is reported with a message that
    // depends on whether it is a call result. The receiver of a String method is reported as
    // recursive.
    for (GoExpression argument : arguments) {
      GoType goType = argument.getGoType(null);
      if (isFunction(goType)) {
        String message = argument instanceof GoCallExpr
                         ? "Return value of <code>#ref</code> has a function type #loc"
                         : "Argument <code>#ref</code> is not a function call #loc";
        holder.registerProblem(argument, message);
      }
      if (isStringer(argument)) {
        holder.registerProblem(argument, "Argument <code>#ref</code> causes recursive call to <code>String</code> method #loc");
      }
    }
  }

  /**
   * Needs both the exact text "os.Stdout", "os.Stderr" or "os.Stdin" and a resolution into the os
   * package. A stream reached through another import alias or a variable is therefore not matched.
   */
  private static boolean isStdIOWriter(@NotNull GoExpression expression) {
    GoReferenceExpression ref = tryCast(expression, GoReferenceExpression.class);
    return ref != null
           && (ref.textMatches("os.Stdout") || ref.textMatches("os.Stderr") || ref.textMatches("os.Stdin"))
           && isInSdkPackage(ref.resolve(), "os");
  }

  /**
   * True when the expression names the receiver of a String() string method, either directly or as
   * the operand of a unary expression with getBitAnd set. When the receiver is declared with a
   * pointer type and that unary form is used, the result is false.
   */
  private static boolean isStringer(@NotNull GoExpression expression) {
    boolean isUnaryMul = expression instanceof GoUnaryExpr && ((GoUnaryExpr)expression).getBitAnd() != null;
    GoExpression unwrapped = isUnaryMul ? ((GoUnaryExpr)expression).getExpression() : expression;
    GoReferenceExpression ref = tryCast(unwrapped, GoReferenceExpression.class);
    if (ref == null) return false;

    PsiElement resolve = ref.resolve();
    GoReceiver receiver = tryCast(resolve, GoReceiver.class);
    if (receiver == null) return false;

    if (receiver.getType() instanceof GoPointerType && isUnaryMul) return false;
    return isStringMethod(tryCast(receiver.getParent(), GoMethodDeclaration.class));
  }

  /**
   * True only for a method, not a plain function, named String with no parameters and a string
   * result type; null gives false.
   */
  @Contract("null -> false")
  private static boolean isStringMethod(@Nullable GoNamedSignatureOwner signatureOwner) {
    if (signatureOwner instanceof GoFunctionDeclaration) return false;
    GoSignature signature = signatureOwner != null ? signatureOwner.getSignature() : null;
    return signature != null &&
           signature.getParameters().getParameterDeclarationList().isEmpty() &&
           "String".equals(signatureOwner.getName()) &&
           isString(signatureOwner.getResultType());
  }

  /**
   * Same rule as isStringMethod, but the name may be either String or Error.
   */
  @Contract("null -> false")
  private static boolean isStringOrErrorMethod(@Nullable GoNamedSignatureOwner signatureOwner) {
    if (signatureOwner instanceof GoFunctionDeclaration) return false;
    GoSignature signature = signatureOwner != null ? signatureOwner.getSignature() : null;
    String name = signatureOwner != null ? signatureOwner.getName() : null;
    return signature != null &&
           signature.getParameters().getParameterDeclarationList().isEmpty() &&
           ("String".equals(name) || "Error".equals(name)) &&
           isString(signatureOwner.getResultType());
  }

  /**
   * Matches a method Format(fmt.State, rune) with no result. This is the shape of fmt.Formatter,
   * whose implementers handle any verb themselves.
   */
  @Contract("null -> false")
  private static boolean isFormatMethod(@Nullable GoNamedSignatureOwner signatureOwner) {
    if (signatureOwner == null || signatureOwner instanceof GoFunctionDeclaration) return false;
    if (!"Format".equals(signatureOwner.getName())) return false;
    if (!(signatureOwner.getResultType() instanceof GoLightType.LightVoidType)) return false;
    GoSignature signature = signatureOwner.getSignature();
    if (signature == null) return false;
    List<GoParameterDeclaration> params = signature.getParameters().getParameterDeclarationList();
    if (params.size() != 2) return false;

    GoParameterDeclaration sndParam = params.get(1);
    // A declaration that lists several names, as in "a, b rune", stands for more than one
    // parameter and is rejected.
    if (!isRuneType(sndParam.getType()) || sndParam.getParamDefinitionList().size() > 1) return false;

    GoParameterDeclaration fstParam = params.get(0);
    if (fstParam.getParamDefinitionList().size() > 1) return false;
    PsiElement resolve = fstParam.getType().resolve();
    return resolve instanceof GoTypeSpec && ((GoTypeSpec)resolve).getIdentifier().textMatches("State") && isInSdkPackage(resolve, "fmt");
  }

  /**
   * Steps run in order, and each early return skips all later checks. First the format position is
   * found and the format string's constant value is read. Then parse errors are handled, and
   * escaped percents other than "%%" end the check. Then the no-placeholder case, the index
   * validity check and the too-many-arguments check run. Only then is each operand checked.
   */
  private static void checkPrintf(@NotNull ProblemsHolder holder, @NotNull GoCallExpr callExpr, @NotNull GoFunctionOrMethodDeclaration decl) {
    int fmtStringArgIndex = getFormatStringArgumentPosition(decl);
    if (fmtStringArgIndex < 0) return;

    List<GoExpression> args = callExpr.getArgumentList().getExpressionList();
    if (fmtStringArgIndex >= args.size()) return;

    GoExpression fmtStringArg = args.get(fmtStringArgIndex);
    // restArgs are the operands after the format string; it is empty when the format string is the
    // last argument.
    List<GoExpression> restArgs = subList(args, fmtStringArgIndex + 1);
    String fmtString = getStringValue(fmtStringArg);
    if (fmtString == null) return;

    FmtStringProblemsHolder holderWrapper = new FmtStringProblemsHolder(holder, fmtStringArg);

    // A format with no '%' warns only when operands follow, as in Printf("done", x).
    if (!containsChar(fmtString, '%')) {
      if (restArgs.isEmpty()) return;
      holderWrapper.registerWarning("No placeholders in format string");
      return;
    }

    List<GoFmtStringToken> tokens = GoFmtStringParser.parse(fmtString);

    // Every syntax error is reported on its own token, and then no operand checks follow.
    List<GoFmtStringToken> badPlaceholders = filter(tokens, token -> token instanceof GoFmtStringBadPlaceholder);
    if (!badPlaceholders.isEmpty()) {
      badPlaceholders.forEach(bad -> holderWrapper.registerWarning("Placeholder syntax error", bad));
      return;
    }

    // give up on escaped percents other than a plain "%%"
    if (or(tokens, token -> token instanceof GoFmtStringEscapedPercent && !Comparing.equal("%%", token.getText()))) {
      return;
    }

    // Only placeholder tokens take operands; literal text and "%%" tokens are dropped here.
    List<GoFmtStringPlaceholder> placeholders = tokens.stream().map(t -> tryCast(t, GoFmtStringPlaceholder.class))
      .filter(Objects::nonNull)
      .collect(Collectors.toList());

    // For example, Printf("100%%", x) reports expected = 0, actual = 1.
    if (placeholders.isEmpty() && !restArgs.isEmpty()) {
      String format = "Too many arguments for format string: expected = %d, actual = %d";
      holderWrapper.registerWarning(String.format(format, 0, restArgs.size()));
      return;
    }

    // checkIndices reports every [0] index before returning. Operand checks are also skipped when
    // the call spreads a slice with "...", because the number of operands is then unknown.
    boolean isIndicesOk = checkIndices(holderWrapper, placeholders);
    boolean canCheckOperands = isIndicesOk && !hasVariadic(callExpr.getArgumentList());
    if (!canCheckOperands) return;

    List<Indices> indicesList = operandsIndices(placeholders);
    // The count is the highest zero-based index plus one. For "%[2]d %d" the verb indices are 1
    // and 2, so three operands are required. When any index is explicit, extra operands are not
    // reported.
    int requiredOperandsCount = maxIndex(indicesList) + 1;
    if (restArgs.size() > requiredOperandsCount && !hasExplicitIndices(placeholders)) {
      String format = "Too many arguments for format string: expected = %d, actual = %d";
      holderWrapper.registerWarning(String.format(format, requiredOperandsCount, restArgs.size()));
      return;
    }

    // placeholders and indicesList are parallel lists built in the same order, so position i of
    // one matches position i of the other.
    for (int i = 0; i < placeholders.size(); i++) {
      checkOperands(holderWrapper, placeholders.get(i), indicesList.get(i), restArgs);
    }
  }

  /**
   * Gives -1 for names not in the table; the lookup uses the lowercased name.
   */
  private static int getFormatStringArgumentPosition(@NotNull GoFunctionOrMethodDeclaration function) {
    return FORMATTING_FUNCTIONS.getOrDefault(toLowerCase(function.getName()), -1);
  }

  /**
   * @return true if all indices are correct
   */
  private static boolean checkIndices(@NotNull FmtStringProblemsHolder holder, @NotNull List<GoFmtStringPlaceholder> placeholders) {
    boolean indicesOk = true;

    for (GoFmtStringPlaceholder p : placeholders) {
      Parameter width = p.getWidth();
      Integer widthIndex = tryCast(width, OperandBased.class) != null ? ((OperandBased)width).getIndex() : null;

      if (!checkIndex(holder, p, widthIndex)) {
        indicesOk = false;
      }
      Parameter precision = p.getPrecision();
      Integer precisionIndex = tryCast(precision, OperandBased.class) != null ? ((OperandBased)precision).getIndex() : null;
      if (!checkIndex(holder, p, precisionIndex)) {
        indicesOk = false;
      }
      if (!checkIndex(holder, p, p.getVerbIndex())) {
        indicesOk = false;
      }
    }
    return indicesOk;
  }

  /**
   * If the index is illegal then report it and return false.
   */
  private static boolean checkIndex(@NotNull FmtStringProblemsHolder holder, @NotNull GoFmtStringPlaceholder placeholder, @Nullable Integer index) {
    // Only zero is rejected here. An index past the operand count is reported later by
    // checkOperand as a missing argument.
    if (index != null && index == 0) { // index is one-based
      holder.registerWarning("Index value [0] is illegal", placeholder);
      return false;
    }

    return true;
  }

  @NotNull
  private static List<Indices> operandsIndices(@NotNull List<GoFmtStringPlaceholder> placeholders) {
    List<GoPrintFunctionsInspection.Indices> operandsIndices = newSmartList();

    int currentIndex = 0;
    for (GoFmtStringPlaceholder placeholder : placeholders) {
      Integer widthIndex = null;
      if (placeholder.getWidth() instanceof OperandBased) {
        Integer index = ((OperandBased)placeholder.getWidth()).getIndex();
        widthIndex = index == null ? currentIndex : index - 1;
        currentIndex = widthIndex + 1;
      }

      Integer precisionIndex = null;
      if (placeholder.getPrecision() instanceof OperandBased) {
        Integer index = ((OperandBased)placeholder.getPrecision()).getIndex();
        precisionIndex = index == null ? currentIndex : index - 1;
        currentIndex = precisionIndex + 1;
      }

      Integer index = placeholder.getVerbIndex();
      int verbIndex = index == null ? currentIndex : index - 1;
      currentIndex = verbIndex + 1;

      operandsIndices.add(new Indices(widthIndex, precisionIndex, verbIndex));
    }

    return operandsIndices;
  }

  /**
   * Returns true at the first explicit index on a width, precision or verb; checkPrintf then skips
   * the too-many-arguments warning.
   */
  private static boolean hasExplicitIndices(@NotNull List<GoFmtStringPlaceholder> placeholders) {
    for (GoFmtStringPlaceholder p : placeholders) {
      Integer index = tryCast(p.getWidth(), OperandBased.class) != null ? ((OperandBased)p.getWidth()).getIndex() : null;
      if (index != null) {
        return true;
      }

      index = tryCast(p.getPrecision(), OperandBased.class) != null ? ((OperandBased)p.getPrecision()).getIndex() : null;
      if (index != null) {
        return true;
      }

      if (p.getVerbIndex() != null) {
        return true;
      }
    }

    return false;
  }

  /**
   * An absent width or precision counts as -1 and so never raises the maximum. The result starts
   * at 0, so an empty list also gives 0.
   */
  private static int maxIndex(@NotNull List<Indices> indices) {
    int max = 0;
    for (Indices index : indices) {
      max = Math.max(max, ObjectUtils.notNull(index.getWidthIndex(), -1));
      max = Math.max(max, ObjectUtils.notNull(index.getPrecisionIndex(), -1));
      max = Math.max(max, index.getVerbIndex());
    }

    return max;
  }

  /**
   * Width and precision operands must be integers. The verb operand is checked in this order: a
   * Formatter type silences all checks, then unknown verb, flags, function value, type match and
   * String recursion. Each failing check from unknown verb to wrong type returns, so at most one
   * of those is reported. A flag warning can appear together with a later one.
   */
  private static void checkOperands(@NotNull FmtStringProblemsHolder holder,
                                    @NotNull GoFmtStringPlaceholder placeholder,
                                    @NotNull Indices operandsIndices,
                                    @NotNull List<GoExpression> allOperands) {
    Integer widthIndex = operandsIndices.getWidthIndex();
    if (widthIndex != null) {
      checkParameter(holder, placeholder, "width", widthIndex, allOperands);
    }

    Integer precisionIndex = operandsIndices.getPrecisionIndex();
    if (precisionIndex != null) {
      checkParameter(holder, placeholder, "precision", precisionIndex, allOperands);
    }

    checkOperand(holder, placeholder, "verb", operandsIndices.getVerbIndex(), allOperands, operand -> {
      char verb = placeholder.getVerb();

      GoType type = operand.getGoType(null);
      // A Format method handles every verb and flag itself, so nothing else is checked.
      if (implementsFormatter(type)) {
        return;
      }

      if (!containsChar(KNOWN_VERBS, verb)) {
        holder.registerWarning("Unknown verb <code>" + verb + "</code> #loc", placeholder);
        return;
      }

      checkFlags(holder, placeholder);

      // Only 'p' and 'T' accept a function value here.
      if (verb != 'p' && verb != 'T' && isFunction(type)) {
        String message = operand instanceof GoCallExpr
                         ? "Return value of placeholder argument has a function type #loc"
                         : "Placeholder argument is not a function call #loc";
        holder.registerWarning(message, placeholder);
        return;
      }

      // A nil operand is accepted for 'p'. The type is non-null whenever this message is built,
      // because typeMatches returns true for null.
      if (!typeMatches(verb, type) && (verb != 'p' || !isNil(operand))) {
        String message = "Placeholder argument <code>%s</code> has wrong type <code>%s</code> #loc";
        holder.registerWarning(String.format(message, operand.getText(), type.getText()), placeholder);
        return;
      }

      // The recursion warning applies to the string verbs and 'v' without the '#' flag, when the
      // operand is the receiver of a String method.
      if ((isForString(verb) || verb == 'v') && !placeholder.getFlags().contains('#') && isStringer(operand)) {
        holder.registerWarning("Placeholder argument causes recursive call to <code>String</code> method #loc", placeholder);
      }
    });
  }

  /**
   * parameter is "width" or "precision" and is capitalized in the message, as in "Width is
   * specified with non integer expression <code>s</code>".
   */
  private static void checkParameter(@NotNull FmtStringProblemsHolder holder,
                                     @NotNull GoFmtStringPlaceholder placeholder,
                                     @NotNull String parameter,
                                     int operandIndex,
                                     @NotNull List<GoExpression> allOperands) {
    checkOperand(holder, placeholder, parameter, operandIndex, allOperands, operand -> {
      if (!isIntegerType(operand.getGoType(null))) {
        String format = "%s is specified with non integer expression <code>%s</code>";
        String message = String.format(format, StringUtil.capitalize(parameter), operand.getText());
        holder.registerWarning(message, placeholder);
      }
    });
  }

  private static void checkOperand(@NotNull FmtStringProblemsHolder holder,
                                   @NotNull GoFmtStringPlaceholder placeholder,
                                   @NotNull String placeholderPart,
                                   int operandIndex,
                                   @NotNull List<GoExpression> allOperands,
                                   @NotNull Consumer<GoExpression> operandChecker) {
    // getOrElse gives null for an index past the end, which becomes a missing-argument warning
    // with a one-based index. For Printf("%d %d", 1) the second verb reports argument index = 2,
    // arguments count = 1.
    GoExpression operand = getOrElse(allOperands, operandIndex, null);
    if (operand == null) {
      String format = "No argument for %s: argument index = %d, arguments count = %d";
      holder.registerWarning(String.format(format, placeholderPart, operandIndex + 1, allOperands.size()), placeholder);
    }
    else {
      operandChecker.consume(operand);
    }
  }

  /**
   * Lists every flag not applicable to the verb in one weak warning. For example, "%+s" gives
   * "Verb will ignore '+' flag", and two or more flags use "flags".
   */
  private static void checkFlags(@NotNull FmtStringProblemsHolder holder, @NotNull GoFmtStringPlaceholder placeholder) {
    List<Character> flags = placeholder.getFlags();
    List<Character> ignoredFlags = filter(flags, flag -> !applicableToVerb(flag, placeholder.getVerb()));
    if (!ignoredFlags.isEmpty()) {
      String flagsText = StringUtil.join(map(ignoredFlags, f -> "'" + f + "'"), ", ");
      flagsText = ignoredFlags.size() == 1 ? flagsText + " flag" : flagsText + " flags";

      holder.registerWeakWarning(String.format("Verb will ignore %s", flagsText), placeholder);
    }
  }

  private static boolean applicableToVerb(@NotNull Character flag, char verb) {
    return FLAGS_FOR_ANY_VERB.contains(flag) || VERBS_FOR_FLAG.getOrDefault(flag, Collections.emptySet()).contains(verb);
  }

  /**
   * A null type, 'v' and 'T' always match, and string verbs accept any type whose method set has
   * String or Error. Otherwise the underlying type decides, recursing into map keys and values,
   * array or slice elements, and struct fields. doPreventingRecursion returns null when a
   * recursive type comes back to itself, and that null counts as a match.
   */
  @Contract("_, null -> true")
  private static boolean typeMatches(char verb, @Nullable GoType type) {
    if (type == null || verb == 'v' || verb == 'T') {
      return true;
    }
    if (isForString(verb) && implementsStringerOrError(type)) {
      return true;
    }

    GoType underlyingType = type.getUnderlyingType();
    Boolean match = doPreventingRecursion(underlyingType, true, () -> {
      // Function and channel values match only 'p'.
      if (underlyingType instanceof GoFunctionType || underlyingType instanceof GoChannelType) return verb == 'p';
      if (underlyingType instanceof GoMapType) {
        return verb == 'p' ||
               typeMatches(verb, ((GoMapType)underlyingType).getKeyType()) &&
               typeMatches(verb, ((GoMapType)underlyingType).getValueType());
      }

      if (underlyingType instanceof GoArrayOrSliceType) {
        GoType elementType = ((GoArrayOrSliceType)underlyingType).getType();
        // A byte slice or array matches the string verbs. Any other slice or array matches when
        // its element type does, or with 'p'.
        return verb == 'p' ||
               isForString(verb) && isByteType(elementType) ||
               typeMatches(verb, elementType);
      }
      if (underlyingType instanceof GoPointerType) {
        if (verb == 'p') return true;
        GoType elementType = ((GoPointerType)underlyingType).getActualType();
        GoType elementUnderlyingType = elementType != null ? elementType.getUnderlyingType() : null;
        // A pointer whose target type cannot be found is accepted. A pointer to a struct is
        // checked field by field, and any other pointer matches only integer verbs or 'p'.
        if (elementUnderlyingType == null) return true;
        if (elementUnderlyingType instanceof GoStructType) return structTypeMatches(verb, (GoStructType)elementUnderlyingType);
        return isForInteger(verb);
      }
      if (underlyingType instanceof GoStructType) return structTypeMatches(verb, (GoStructType)underlyingType);
      // Any interface type matches every verb.
      if (underlyingType instanceof GoInterfaceType) return true;
      if (isBoolean(underlyingType)) return verb == 't';
      if (isIntegerType(underlyingType)) return isForInteger(verb);
      if (isFloatType(underlyingType) || isComplexType(underlyingType)) return isForFloatOrComplex(verb);
      if (isString(underlyingType)) return isForString(verb);
      if (isUnsafePointerType(underlyingType)) {
        return verb == 'p' || isForInteger(verb);
      }

      // An underlying type that none of the checks above classify never matches.
      return false;
    });
    return match != null ? match : true;
  }

  /**
   * Every field must match. A field whose type cannot be found makes the whole struct match, and a
   * struct with no fields matches too.
   */
  private static boolean structTypeMatches(char verb, @NotNull GoStructType type) {
    for (GoNamedElement field : type.getFieldDefinitions()) {
      GoType fieldType = field.getGoType(null);
      if (fieldType == null) {
        return true;
      }

      if (!typeMatches(verb, fieldType)) {
        return false;
      }
    }
    return true;
  }

  private static boolean isForString(char verb) {
    // 'q', 'x' and 'X' are also integer verbs. This set further admits byte slices and types with
    // String or Error methods in typeMatches.
    return verb == 'q' || verb == 's' || verb == 'x' || verb == 'X';
  }

  private static boolean isForInteger(char verb) {
    return verb == 'b' || verb == 'c' || verb == 'd' || verb == 'o' || verb == 'q' || verb == 'U' || verb == 'x' || verb == 'X';
  }

  private static boolean isForFloatOrComplex(char verb) {
    return verb == 'b' || verb == 'e' || verb == 'E' || verb == 'f' || verb == 'F' || verb == 'g' || verb == 'G';
  }

  private static boolean implementsFormatter(@Nullable GoType type) {
    return type != null && find(getMethodSet(type), method -> isFormatMethod(method)) != null;
  }

  private static boolean implementsStringerOrError(@NotNull GoType type) {
    return find(getMethodSet(type), method -> isStringOrErrorMethod(method)) != null;
  }

  /**
   * Follows Go's method-set rule: a value type excludes methods declared on a pointer receiver,
   * while pointer and interface types keep all of them. If String is declared on *T, a T passed to
   * %s is not treated as having String, and typeMatches falls through to the underlying type.
   */
  @NotNull
  private static List<? extends GoNamedSignatureOwner> getMethodSet(@NotNull GoType type) {
    List<? extends GoNamedSignatureOwner> methods = findImplementedMethods(type);
    if ((type instanceof GoPointerType || type instanceof GoInterfaceType)) return methods; //pointer has all methods
    return filter(methods, m -> !(m instanceof GoMethodDeclaration) || !(((GoMethodDeclaration)m).getReceiverType() instanceof GoPointerType));
  }

  @Nullable
  private static String getStringValue(@NotNull GoExpression expr) {
    // Gives null unless the expression has string type and a constant value can be computed.
    if (!isString(expr.getGoType(null))) return null;

    Value value = expr.getValue();
    return value != null ? value.getString() : null;
  }

  /**
   * Zero-based operand positions for one placeholder, counted from the first argument after the
   * format string. The width and precision positions are null when those parts do not take an
   * operand.
   */
  private static class Indices {
    @Nullable private final Integer myWidthIndex;
    @Nullable private final Integer myPrecisionIndex;
    private final int myVerbIndex;

    private Indices(@Nullable Integer widthIndex, @Nullable Integer precisionIndex, int verbIndex) {
      myWidthIndex = widthIndex;
      myPrecisionIndex = precisionIndex;
      myVerbIndex = verbIndex;
    }

    @Nullable
    public Integer getWidthIndex() {
      return myWidthIndex;
    }

    @Nullable
    public Integer getPrecisionIndex() {
      return myPrecisionIndex;
    }

    public int getVerbIndex() {
      return myVerbIndex;
    }
  }

  /**
   * Wraps the problems holder for one format-string argument and appends " #loc" to each message.
   * Token reports are highlighted on the token's span when the argument is a string literal.
   * Otherwise they fall back to the whole expression.
   */
  private static class FmtStringProblemsHolder {
    private final ProblemsHolder myHolder;
    private final GoExpression myFmtStringExpr;

    /**
     * Filled on the first token report and reused for later tokens of the same literal.
     */
    @Nullable private TextRange myLiteralRange;
    @Nullable private GoStringLiteralEscaper myLiteralEscaper;

    private FmtStringProblemsHolder(@NotNull ProblemsHolder holder, @NotNull GoExpression expr) {
      myHolder = holder;
      myFmtStringExpr = expr;
    }

    public void registerWarning(@NotNull String message) {
      myHolder.registerProblem(myFmtStringExpr, message + " #loc", ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
    }

    public void registerWarning(@NotNull String message, @NotNull GoFmtStringToken token) {
      reportToken(message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, token);
    }

    public void registerWeakWarning(@NotNull String message, @NotNull GoFmtStringToken token) {
      reportToken(message, ProblemHighlightType.WEAK_WARNING, token);
    }

    private void reportToken(@NotNull String message, @NotNull ProblemHighlightType highlightType, @NotNull GoFmtStringToken token) {
      // The token text is shown in parentheses, as in "Unknown verb <code>z</code> (%z) #loc".
      String suffix = token.getText().isEmpty() ? " #loc" : " (" + token.getText() + ") #loc";
      TextRange range = computeRange(token);
      if (range != null && isValidRange(range, myFmtStringExpr.getTextRange())) {
        myHolder.registerProblem(myFmtStringExpr, message + suffix, highlightType, range);
      }
      else {
        myHolder.registerProblem(myFmtStringExpr, message + suffix, highlightType);
      }
    }

    @Nullable
    private TextRange computeRange(@NotNull GoFmtStringToken token) {
      GoStringLiteral literal = tryCast(myFmtStringExpr, GoStringLiteral.class);

      if (literal == null) {
        return null;
      }

      // Both values are computed at most once per holder.
      if (myLiteralRange == null || myLiteralEscaper == null) {
        myLiteralRange = ElementManipulators.getManipulator(literal).getRangeInElement(literal);
        myLiteralEscaper = literal.createLiteralTextEscaper();
        // call decode for ensuring that escaper is updated
        myLiteralEscaper.decode(myLiteralRange, new StringBuilder());
      }

      // Token offsets refer to the decoded string value. The escaper maps them back to offsets in
      // the literal's source text, so escape sequences before a token shift its span. A -1 means
      // the offset could not be mapped, and the whole expression is highlighted instead.
      int start = myLiteralEscaper.getOffsetInHost(token.getStart(), myLiteralRange);
      int end = myLiteralEscaper.getOffsetInHost(token.getEnd(), myLiteralRange);
      if (start == -1 || end == -1) {
        return null;
      }

      // An inverted range is logged as an error, and the whole expression is highlighted instead.
      if (start > end) {
        LOG.error(String.format("Bad text range, start: %s, end: %s, token start: %s, token end: %s, string literal: %s",
                                start, end, token.getStart(), token.getEnd(), literal.getText()));
        return null;
      }

      return new TextRange(start, end);
    }

    /**
     * The token range is relative to the expression, so its end is compared with the expression's
     * length rather than its absolute end offset.
     */
    private static boolean isValidRange(@NotNull TextRange tokenRange, @NotNull TextRange fmtStringRange) {
      return tokenRange.getEndOffset() <= fmtStringRange.getEndOffset() - fmtStringRange.getStartOffset();
    }
  }
}
