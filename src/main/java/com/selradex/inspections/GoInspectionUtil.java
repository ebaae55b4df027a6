package com.selradex.inspections;

import com.selradex.GoFileType;
import com.selradex.psi.GoArgumentList;
import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoCompositeLit;
import com.selradex.psi.GoElement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFieldName;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoKey;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoMapType;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoParameterDeclaration;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoStatementsHolder;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeList;
import com.selradex.psi.GoValue;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarSpec;
import com.selradex.psi.impl.GoPackage;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoInspectionUtil {
  /**
   * Above this many files that mention the name, a reference search is too costly while typing.
   */
  private static final int MAX_FILES_TO_SEARCH = 10;

  private GoInspectionUtil() {
  }

  /**
   * Whether the element is declared in the Go SDK's package with the given import path, such as
   * "fmt" or "sync/atomic".
   */
  @Contract("null, _ -> false")
  public static boolean isInSdkPackage(@Nullable PsiElement element, @NotNull String packageName) {
    PsiFile file = element != null ? element.getContainingFile() : null;
    if (!(file instanceof GoFile)) return false;
    VirtualFile virtualFile = file.getOriginalFile().getVirtualFile();
    VirtualFile directory = virtualFile != null ? virtualFile.getParent() : null;
    VirtualFile sdkSrc = GoPackage.getSdkSrcDir(file.getProject());
    if (directory == null || sdkSrc == null || !VfsUtilCore.isAncestor(sdkSrc, directory, true)) return false;
    return packageName.equals(VfsUtilCore.getRelativePath(directory, sdkSrc, '/'));
  }

  /**
   * Whether the file is one of the Go SDK's sources.
   */
  static boolean isInSdk(@NotNull PsiFile file) {
    VirtualFile virtualFile = file.getOriginalFile().getVirtualFile();
    VirtualFile sdkSrc = virtualFile != null ? GoPackage.getSdkSrcDir(file.getProject()) : null;
    return sdkSrc != null && VfsUtilCore.isAncestor(sdkSrc, virtualFile, true);
  }

  /**
   * How many values the expression gives: 0 for a call of a function without results, the number
   * of results for other calls, 1 for any other expression; -1 when it is not known (an unresolved
   * callee).
   */
  public static int getExpressionResultCount(@Nullable GoExpression expression) {
    GoExpression o = expression != null ? expression.unwrapParentheses() : null;
    if (o == null) return -1;
    if (!(o instanceof GoCallExpr) || GoPsiUtil.isConversionExpression(o)) return 1;
    GoExpression callee = ((GoCallExpr)o).getExpression();
    GoType calleeType = callee != null ? callee.getGoType(null) : null;
    GoType underlying = calleeType != null ? calleeType.getUnderlyingType() : null;
    if (underlying instanceof GoFunctionType) return getResultCount(((GoFunctionType)underlying).getSignature());
    PsiElement resolve = callee != null && callee.getReference() != null ? callee.getReference().resolve() : null;
    if (resolve instanceof GoSignatureOwner) return getResultCount(((GoSignatureOwner)resolve).getSignature());
    return -1;
  }

  private static int getResultCount(@Nullable GoSignature signature) {
    if (signature == null) return -1;
    GoResult result = signature.getResult();
    if (result == null || result.isVoid()) return 0;
    GoParameters parameters = result.getParameters();
    if (parameters != null) {
      int count = 0;
      for (GoParameterDeclaration declaration : parameters.getParameterDeclarationList()) {
        // an unnamed result "(int, error)" is one declaration without definitions
        count += Math.max(1, declaration.getParamDefinitionList().size());
      }
      return count;
    }
    GoType type = result.getType();
    if (type instanceof GoTypeList) return ((GoTypeList)type).getTypeList().size();
    return type != null ? 1 : 0;
  }

  /**
   * The call whose argument the expression is, or null when it is no direct argument of a call.
   */
  @Nullable
  public static GoCallExpr findCallFromArgument(@NotNull GoExpression expression) {
    PsiElement parent = expression.getParent();
    return parent instanceof GoArgumentList && parent.getParent() instanceof GoCallExpr ? (GoCallExpr)parent.getParent() : null;
  }

  /**
   * "Cannot use x (type int) as type string"; without the expression's type (for nil): "Cannot use
   * nil as type string". Callers append the context, such as " in assignment".
   */
  @NotNull
  public static String getDescriptionForTypeIncompatibility(@NotNull GoExpression expression,
                                                          @Nullable GoType expressionType,
                                                          @NotNull String typeText) {
    String typePart = expressionType != null ? " (type " + expressionType.getPresentationText() + ")" : "";
    return "Cannot use " + expression.getText() + typePart + " as type " + typeText;
  }

  /**
   * Whether a definition of a short variable declaration declares a new variable. In "a, b := f()"
   * a name already declared earlier in the same block (or as a parameter, result or receiver of
   * the function whose body the block is) is only assigned to; that definition is not primary.
   * Definitions elsewhere, and elements that are no variable definitions, are always primary.
   */
  public static boolean isPrimaryDefinition(@NotNull PsiElement definition) {
    return !(definition instanceof GoVarDefinition) || findEarlierDefinition((GoVarDefinition)definition) == null;
  }

  /**
   * The element that really declares the variable a definition names: the definition itself when
   * it is primary, else the earlier declaration that the short variable declaration reuses.
   */
  @NotNull
  public static GoNamedElement getPrimaryDefinition(@NotNull GoVarDefinition definition) {
    GoNamedElement earlier = findEarlierDefinition(definition);
    return earlier != null ? earlier : definition;
  }

  /**
   * Whether a short variable declaration with these definitions declares nothing new, which Go
   * rejects ("no new variables on left side of :=").
   */
  public static boolean hasNoNewVariables(@NotNull List<GoVarDefinition> definitions) {
    for (GoVarDefinition definition : definitions) {
      if (!definition.isBlank() && isPrimaryDefinition(definition)) return false;
    }
    return true;
  }

  @Nullable
  private static GoNamedElement findEarlierDefinition(@NotNull GoVarDefinition definition) {
    String name = definition.getName();
    PsiElement shortVar = definition.getParent();
    if (name == null || definition.isBlank() || !(shortVar instanceof GoShortVarDeclaration)) return null;
    PsiElement statement = shortVar.getParent();
    PsiElement holder = statement != null ? statement.getParent() : null;
    if (!(statement instanceof GoSimpleStatement) || !(holder instanceof GoStatementsHolder)) return null;

    GoNamedElement found = null;
    for (PsiElement child = holder.getFirstChild(); child != null && child != statement; child = child.getNextSibling()) {
      for (GoVarSpec spec : PsiTreeUtil.findChildrenOfType(child, GoVarSpec.class)) {
        PsiElement owner = PsiTreeUtil.getParentOfType(spec, GoStatement.class, GoStatementsHolder.class);
        if (owner != child && owner != holder) continue;
        for (GoVarDefinition earlier : spec.getVarDefinitionList()) {
          // the last declaration before the statement is the one in effect
          if (name.equals(earlier.getName())) found = getPrimaryDefinition(earlier);
        }
      }
    }
    if (found != null) return found;

    PsiElement function = holder.getParent();
    if (function instanceof GoSignatureOwner) {
      for (GoNamedElement parameter : getFunctionScopeNames((GoSignatureOwner)function)) {
        if (name.equals(parameter.getName())) return parameter;
      }
    }
    return null;
  }

  @NotNull
  private static List<GoNamedElement> getFunctionScopeNames(@NotNull GoSignatureOwner function) {
    List<GoNamedElement> result = new ArrayList<>();
    if (function instanceof GoMethodDeclaration) {
      GoReceiver receiver = ((GoMethodDeclaration)function).getReceiver();
      if (receiver != null) result.add(receiver);
    }
    GoSignature signature = function.getSignature();
    if (signature != null) {
      result.addAll(signature.getParameters().getDefinitionList());
      GoResult goResult = signature.getResult();
      GoParameters results = goResult != null ? goResult.getParameters() : null;
      if (results != null) result.addAll(results.getDefinitionList());
    }
    return result;
  }

  /**
   * The literal value around the element and the struct type it is a value of; null when the
   * element is in no literal value or the literal is not of a struct type.
   */
  @Nullable
  public static Pair<GoLiteralValue, GoStructType> findValueAndStructType(@Nullable PsiElement element) {
    GoLiteralValue literalValue = PsiTreeUtil.getParentOfType(element, GoLiteralValue.class, false);
    GoStructType structType = findStructTypeForLiteralValue(literalValue);
    return literalValue != null && structType != null ? Pair.create(literalValue, structType) : null;
  }

  /**
   * The struct type of the composite literal a literal value belongs to. A nested literal value
   * whose type is elided ("[]T{{1, 2}}", "map[K]*T{k: {1, 2}}") takes it from the enclosing
   * literal: element or value type of an array, slice or map, the field type for a struct, the key
   * type for a map key. A pointer type gives the struct it points to.
   */
  @Nullable
  public static GoStructType findStructTypeForLiteralValue(@Nullable GoLiteralValue literalValue) {
    GoType type = getLiteralValueType(literalValue, 0);
    GoType underlying = type != null ? type.getUnderlyingType() : null;
    if (underlying instanceof GoPointerType) {
      GoType pointee = ((GoPointerType)underlying).getActualType();
      underlying = pointee != null ? pointee.getUnderlyingType() : null;
    }
    return underlying instanceof GoStructType ? (GoStructType)underlying : null;
  }

  @Nullable
  private static GoType getLiteralValueType(@Nullable GoLiteralValue literalValue, int depth) {
    if (literalValue == null || depth > 100) return null;
    PsiElement parent = literalValue.getParent();
    if (parent instanceof GoCompositeLit) {
      GoType type = ((GoCompositeLit)parent).getGoType(null);
      return type != null ? type : ((GoCompositeLit)parent).getType();
    }
    boolean isKey = parent instanceof GoKey;
    if (!isKey && !(parent instanceof GoValue)) return null;
    PsiElement element = parent.getParent();
    if (!(element instanceof GoElement) || !(element.getParent() instanceof GoLiteralValue)) return null;
    GoLiteralValue outer = (GoLiteralValue)element.getParent();
    GoType outerType = getLiteralValueType(outer, depth + 1);
    GoType outerUnderlying = outerType != null ? outerType.getUnderlyingType() : null;
    if (outerUnderlying instanceof GoPointerType) {
      GoType pointee = ((GoPointerType)outerUnderlying).getActualType();
      outerUnderlying = pointee != null ? pointee.getUnderlyingType() : null;
    }
    if (outerUnderlying instanceof GoMapType) {
      return isKey ? ((GoMapType)outerUnderlying).getKeyType() : ((GoMapType)outerUnderlying).getValueType();
    }
    if (isKey) return null;
    if (outerUnderlying instanceof GoArrayOrSliceType) return ((GoArrayOrSliceType)outerUnderlying).getType();
    if (outerUnderlying instanceof GoStructType) {
      GoNamedElement field = findField((GoStructType)outerUnderlying, outer, (GoElement)element);
      return field != null ? field.getGoType(null) : null;
    }
    return null;
  }

  @Nullable
  private static GoNamedElement findField(@NotNull GoStructType structType, @NotNull GoLiteralValue literalValue, @NotNull GoElement element) {
    List<GoNamedElement> fields = structType.getFieldDefinitions();
    GoKey key = element.getKey();
    if (key == null) {
      int index = literalValue.getElementList().indexOf(element);
      return 0 <= index && index < fields.size() ? fields.get(index) : null;
    }
    GoFieldName fieldName = key.getFieldName();
    String name = fieldName != null ? fieldName.getText() : key.getText();
    for (GoNamedElement field : fields) {
      if (name.equals(field.getName())) return field;
    }
    return null;
  }

  /**
   * Whether searching the references of the element is cheap: always for an element whose use
   * scope is local; else only when few Go files of its use scope mention its name.
   */
  @Contract("null -> false")
  public static boolean isCheapEnoughToSearch(@Nullable GoNamedElement element) {
    String name = element != null ? element.getName() : null;
    if (name == null || name.isEmpty()) return false;
    SearchScope scope = element.getUseScope();
    if (scope instanceof LocalSearchScope) return true;
    if (!(scope instanceof GlobalSearchScope)) return false;
    Pattern word = Pattern.compile("(?<![\\p{L}\\p{Nd}_])" + Pattern.quote(name) + "(?![\\p{L}\\p{Nd}_])");
    int count = 0;
    for (VirtualFile file : com.intellij.psi.search.FileTypeIndex.getFiles(GoFileType.INSTANCE, (GlobalSearchScope)scope)) {
      try {
        if (word.matcher(VfsUtilCore.loadText(file)).find() && ++count > MAX_FILES_TO_SEARCH) return false;
      }
      catch (IOException ignored) {
      }
    }
    return true;
  }

  /**
   * The text of the element's file with the element's range, for error reports.
   */
  @NotNull
  public static Attachment createAttachment(@NotNull PsiElement context) {
    PsiFile file = context.getContainingFile();
    String path = file != null ? file.getName() : "element.go";
    TextRange range = context.getTextRange();
    String text = file != null ? file.getText() : context.getText();
    return new Attachment(path, "range: " + range + "\n" + text);
  }
}
