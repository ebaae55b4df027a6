/*
 * Supplies inline name hints for Go code in three places: the arguments of a call, the positional
 * elements of a struct literal, and the expressions of a return statement. getParameterHints
 * chooses the case by element type and finds the matching signature or struct type. It then pairs
 * expressions with names by position and places each hint at the start offset of its expression.
 * Call and return hints appear only for simple expressions such as literals, operators and
 * parentheses. getHintInfo reports, for the same elements, either the callee's text and parameter
 * presentations or the option that governs the struct and return cases.
 */
package com.selradex.highlighting;

import com.selradex.documentation.GoDocumentationProvider;
import com.selradex.editor.GoParameterInfoHandler;
import com.selradex.inspections.GoInspectionUtil;
import com.selradex.intentions.GoAddKeysToStructLiteralValueIntention;
import com.selradex.psi.GoArgumentList;
import com.selradex.psi.GoBinaryExpr;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoElement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoLiteral;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoReturnStatement;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoUnaryExpr;
import com.selradex.psi.impl.GoExpressionUtil;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.codeInsight.hints.HintInfo;
import com.intellij.codeInsight.hints.InlayInfo;
import com.intellij.codeInsight.hints.InlayParameterHintsProvider;
import com.intellij.codeInsight.hints.Option;
import com.intellij.lang.Language;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoInlayParameterHintsProvider implements InlayParameterHintsProvider {
  /**
   * Both options default to enabled and are read on each request, so turning one off stops those
   * hints without touching call hints.
   */
  private static final Option SHOW_UNNAMED_FIELDS = new Option("go.struct.unnamed.struct.fields",
                                                               "Show unnamed fields in structure values", true);
  private static final Option SHOW_RETURN_PARAMETERS = new Option("go.return.parameters", "Show return parameters", true);

  @NotNull
  @Override
  public List<InlayInfo> getParameterHints(@NotNull PsiElement o) {
    // Generated files never get hints of any kind.
    if (GoPsiUtil.fromGeneratedFile(o)) return Collections.emptyList();
    if (o instanceof GoArgumentList) {
      PsiElement parent = o.getParent();
      if (parent instanceof GoCallExpr) {
        // The call's function type comes from the parameter-info handler; an unresolved type or a
        // missing signature falls through to the empty list.
        GoFunctionType type = GoParameterInfoHandler.findCallType((GoCallExpr)parent);
        GoSignature signature = type != null ? type.getSignature() : null;
        if (signature != null) {
          return annotateParameters(signature.getParameters(), ((GoArgumentList)o).getExpressionList());
        }
      }
    }
    else if (o instanceof GoLiteralValue && SHOW_UNNAMED_FIELDS.get()) {
      GoStructType type = GoInspectionUtil.findStructTypeForLiteralValue((GoLiteralValue)o);
      if (type == null) return Collections.emptyList();
      List<GoNamedElement> fields = type.getFieldDefinitions();
      List<GoElement> elements = ((GoLiteralValue)o).getElementList();
      // If even one element carries a key, the whole literal gets no hints, so mixed keyed and
      // positional literals are never annotated.
      if (elements.stream().anyMatch((GoElement e) -> e.getKey() != null)) return Collections.emptyList();
      List<InlayInfo> result = ContainerUtil.newArrayListWithCapacity(fields.size());
      // processElements pairs elements with fields by position, and the collected hints are
      // returned only when it reports true. Null results from createFieldInlay are dropped by
      // addIfNotNull.
      if (GoAddKeysToStructLiteralValueIntention.processElements(elements, fields, (e, f) -> ContainerUtil.addIfNotNull(result, createFieldInlay(e, f)))) return result;
    } else if (o instanceof GoReturnStatement && SHOW_RETURN_PARAMETERS.get()) {
      // The result parameters of the nearest enclosing signature owner name the returned
      // expressions; a result without a parameter list yields no hints.
      GoSignatureOwner parent = PsiTreeUtil.getParentOfType(o, GoSignatureOwner.class);
      GoSignature signature = parent != null ? parent.getSignature() : null;
      GoResult goResult = signature != null ? signature.getResult() : null;
      GoParameters parameters = goResult != null ? goResult.getParameters() : null;
      if (parameters != null) return annotateParameters(parameters, ((GoReturnStatement)o).getExpressionList());
    }
    return Collections.emptyList();
  }

  /**
   * Pairs expressions and parameter presentations by index and stops at the shorter list, so
   * surplus arguments or parameters get nothing. The type renderer passed in returns an empty
   * string. For example, with presentations "a" and "b" and arguments 1 and x, "a" is placed at
   * the start of 1, while x gets no hint unless it passes showInlay.
   */
  @NotNull
  private static List<InlayInfo> annotateParameters(@NotNull GoParameters parameters, @NotNull List<GoExpression> exprs) {
    List<String> parametersPresentations = GoParameterInfoHandler.getParameterPresentations(parameters, (GoType t) -> "");
    List<InlayInfo> result = ContainerUtil.newArrayListWithCapacity(parametersPresentations.size());
    for (int i = 0; i < exprs.size() && i < parametersPresentations.size(); ++i) {
      GoExpression e = exprs.get(i);
      String text = parametersPresentations.get(i);
      // Empty presentations and the blank identifier "_" never produce a hint, nor do expressions
      // that showInlay rejects.
      if (StringUtil.isNotEmpty(text) && !"_".equals(text) && showInlay(e)) {
        result.add(new InlayInfo(text, e.getTextRange().getStartOffset()));
      }
    }
    return result;
  }

  private static InlayInfo createFieldInlay(@NotNull GoElement e, @NotNull GoNamedElement field) {
    // Keyed elements are not annotated, and a field whose name is null yields no hint either.
    if (e.getKey() != null) return null;
    String name = field.getName();
    return name == null ? null : new InlayInfo(name, e.getTextRange().getStartOffset());
  }

  /**
   * An expression qualifies only if it is simple and each of its direct children is simple too.
   * For example, (2) passes, while -f() fails because its child is a call. Only one level is
   * checked, so -(f()) still passes through its parenthesised child.
   */
  private static boolean showInlay(@NotNull GoExpression e) {
    return isSimpleExpression(e) && GoPsiImplUtil.goTraverser().api.children(e).filter(c -> !isSimpleExpression(c)).isEmpty();
  }

  /**
   * Leaf elements count as simple, so operator and parenthesis tokens inside a checked expression
   * never disqualify it. Nil and boolean literals are recognised through GoExpressionUtil.
   */
  private static boolean isSimpleExpression(PsiElement c) {
    return c instanceof GoStringLiteral 
           || c instanceof GoLiteral 
           || c instanceof GoBinaryExpr 
           || c instanceof GoUnaryExpr 
           || c instanceof LeafPsiElement
           || c instanceof GoParenthesesExpr
           || GoExpressionUtil.isNil(c)
           || GoExpressionUtil.isBooleanLiteral(c);
  }

  @Nullable
  @Override
  public HintInfo getHintInfo(@NotNull PsiElement element) {
    if (GoPsiUtil.fromGeneratedFile(element)) return null;
    if (element instanceof GoArgumentList) {
      PsiElement parent = element.getParent();
      if (parent instanceof GoCallExpr) {
        GoFunctionType type = GoParameterInfoHandler.findCallType((GoCallExpr)parent);
        GoSignature signature = type != null ? type.getSignature() : null;
        if (signature != null) {
          GoParameters parameters = signature.getParameters();
          List<String> parametersPresentations = GoParameterInfoHandler.getParameterPresentations(parameters, (GoType t) -> "");
          // The callee is resolved to build a display name; when the documentation provider gives
          // no reference text, the callee expression's source text is used instead.
          GoSignatureOwner resolve = GoPsiImplUtil.resolveCall((GoCallExpr)parent);
          String referenceText = GoDocumentationProvider.getReferenceText(resolve, false, false, true);
          String text = referenceText != null ? referenceText : ((GoCallExpr)parent).getExpression().getText();
          return new HintInfo.MethodInfo(text, parametersPresentations);
        }
      }
    }
    else if (element instanceof GoLiteralValue) {
      // Struct literals and return statements report only the option that governs their hints, not
      // method details.
      return new HintInfo.OptionInfo(SHOW_UNNAMED_FIELDS);
    }
    else if (element instanceof GoReturnStatement) {
      return new HintInfo.OptionInfo(SHOW_RETURN_PARAMETERS);
    }
    return null;
  }

  @NotNull
  @Override
  public Set<String> getDefaultBlackList() {
    // No calls are excluded by default, and no other language's exclusion list is inherited.
    return Collections.emptySet();
  }

  @Nullable
  @Override
  public Language getBlackListDependencyLanguage() {
    return null;
  }

  @NotNull
  @Override
  public List<Option> getSupportedOptions() {
    return ContainerUtil.newSmartList(SHOW_UNNAMED_FIELDS, SHOW_RETURN_PARAMETERS);
  }
}
