/*
 * Registers the Go postfix templates with the IDE's postfix completion and provides the expression
 * selectors and PSI helpers the templates share. The provider builds its template set once, when
 * it is constructed. Several templates, including the builtin-call inner classes, receive this
 * provider when they are created. selectorTopmost offers expressions from the enclosing simple
 * statement, while findAllExpressions walks upward from the caret to the nearest statement.
 * POSTFIX_PSI_INFO builds expressions by wrapping source text, and it negates boolean expressions.
 */
package com.selradex.postfix;

import com.selradex.intentions.negate.GoBooleanExpressionUtil;
import com.selradex.postfix.reterr.GoErrorExpressionNotNilReturnPostfixTemplate;
import com.selradex.postfix.reterr.GoErrorVariableNotNilReturnPostfixTemplate;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelectorBase;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplatePsiInfo;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoPostfixTemplateProvider implements PostfixTemplateProvider {
  /**
   * Entries that share a class but differ in key, such as "notnil" and "nn", act as aliases for
   * the same template. The initializer runs during construction, so the inner-class templates and
   * the reterr templates already get this provider as their owner. A hash set does not keep the
   * listed order.
   */
  private final Set<PostfixTemplate> myTemplates = ContainerUtil.newHashSet(
    new GoNotNilStatementPostfixTemplate("notnil"),
    new GoNotNilStatementPostfixTemplate("nn"),
    new GoNilStatementPostfixTemplate(),
    new GoParPostfixTemplate(),
    new GoIntroduceVarPostfixTemplate(),
    new GoNotExpressionPostfixTemplate(),
    new GoNotExpressionPostfixTemplate("!"),
    new GoReturnPostfixTemplate(),
    new GoForPostfixTemplate(),
    new GoForWithKeyPostfixTemplate(),
    new GoIfStatementPostfixTemplate(),
    new GoPointerPostfixTemplate(),
    new GoPointerPostfixTemplate("p"),
    new GoPointerPostfixTemplate("&", "&"),

    // builtin
    new GoAppendFunctionPostfixTemplate(),
    new GoCopyFunctionPostfixTemplate(),
    new GoDeleteFunctionPostfixTemplate(),
    new GoLenFunctionPostfixTemplate(),
    new GoCapFunctionPostfixTemplate(),
    new GoComplexFunctionPostfixTemplate(),
    new GoRealFunctionPostfixTemplate(),
    new GoImagFunctionPostfixTemplate(),
    new GoCloseFunctionPostfixTemplate(),
    new GoPanicFunctionPostfixTemplate(),
    new GoPrintFunctionPostfixTemplate(),
    new GoPrintlnFunctionPostfixTemplate(),
    // statement
    new GoErrorVariableNotNilReturnPostfixTemplate("reterrvar", this),
    new GoErrorVariableNotNilReturnPostfixTemplate("rrv", this),
    new GoErrorExpressionNotNilReturnPostfixTemplate("reterrexpr", this),
    new GoErrorExpressionNotNilReturnPostfixTemplate("rre", this)
  );

  @NotNull
  @Override
  public Set<PostfixTemplate> getTemplates() {
    // The same set instance is returned on every call, with no copy made.
    return myTemplates;
  }

  @Override
  public boolean isTerminalSymbol(char currentChar) {
    // Besides '.', the characters '!' and '&' can end a template key, so the entries created with
    // "!" and "&" above can be recognised.
    return currentChar == '.' || currentChar == '!' || currentChar == '&';
  }

  /**
   * Both expansion hooks are empty, so nothing is prepared before expansion or cleaned up after
   * it.
   */
  @Override
  public void preExpand(@NotNull PsiFile file, @NotNull Editor editor) {
  }

  @Override
  public void afterExpand(@NotNull PsiFile file, @NotNull Editor editor) {
  }

  @NotNull
  @Override
  public PsiFile preCheck(@NotNull PsiFile copyFile, @NotNull Editor realEditor, int currentOffset) {
    // The copy is returned unchanged, so templates are checked against the copied file exactly as
    // the platform supplied it.
    return copyFile;
  }

  @NotNull
  static PostfixTemplateExpressionSelector selectorTopmost(@Nullable Condition<PsiElement> expressionsFilter) {
    // The filter, which may be null, is handed to the base class, and this override supplies only
    // the unfiltered candidates.
    return new PostfixTemplateExpressionSelectorBase(expressionsFilter) {
      @Override
      protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
        // The lookup is non-strict, so the context itself counts if it is a simple statement.
        GoSimpleStatement statement = PsiTreeUtil.getNonStrictParentOfType(context, GoSimpleStatement.class);
        if (statement != null) {
          GoExpression expression = statement.getExpression();
          if (expression != null) {
            // The statement's own expression takes precedence. When it exists, it is the only
            // candidate.
            return ContainerUtil.newSmartList(expression);
          }
          GoLeftHandExprList leftList = statement.getLeftHandExprList();
          if (leftList != null) {
            // Without a single expression, every expression on the left-hand list becomes a
            // candidate, for example both a and b in an assignment to a, b.
            return ContainerUtil.newArrayList(leftList.getExpressionList());
          }
        }
        // Outside a simple statement, or when the statement has neither part, there are no
        // candidates and no template applies.
        return ContainerUtil.emptyList();
      }
    };
  }

  @NotNull
  static PostfixTemplateExpressionSelector findAllExpressions() {
    // This is the same selector with no condition passed.
    return findAllExpressions(null);
  }

  @NotNull
  static PostfixTemplateExpressionSelector findAllExpressions(@Nullable Condition<PsiElement> condition) {
    return new PostfixTemplateExpressionSelectorBase(condition) {
      @Override
      protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
        // The element is taken just before the offset, at the last character of the text typed
        // before the key, rather than at the token that follows it.
        PsiElement atOffset = PsiUtilCore.getElementAtOffset(context.getContainingFile(), offset - 1);
        // The walk climbs from that element, stops before reaching any statement, and keeps only
        // expressions, innermost first. An expression nested inside a larger one therefore yields
        // itself and each enclosing expression up to the statement. The second filter only retypes
        // the list as PsiElement.
        return GoPsiImplUtil.goTraverser().api.parents(atOffset)
          .takeWhile(Conditions.notInstanceOf(GoStatement.class))
          .filter(GoExpression.class)
          .filter(PsiElement.class)
          .toList();
      }
    };
  }

  @NotNull
  public static final PostfixTemplatePsiInfo POSTFIX_PSI_INFO = new PostfixTemplatePsiInfo() {
    @NotNull
    @Override
    public PsiElement createExpression(@NotNull PsiElement context, @NotNull String prefix, @NotNull String suffix) {
      // The new expression is parsed from plain text in the context's scope. For example, prefix
      // "!" and empty suffix on ok give !ok.
      return GoElementFactory.createExpression(context.getProject(), prefix + context.getText() + suffix, context);
    }

    @NotNull
    @Override
    public PsiElement getNegatedExpression(@NotNull PsiElement e) {
      // Callers must pass a Go expression. The assertion message shows the offending text.
      assert e instanceof GoExpression : e.getText();
      GoExpression negated = GoBooleanExpressionUtil.negate((GoExpression)e, false);
      // The original parent is passed so the wrapper can judge parentheses for the position the
      // negation will occupy.
      GoExpression wrapped = GoBooleanExpressionUtil.wrapLogicalExpressionInParens(negated, e.getParent());
      // The result is reformatted so that the inserted operators and parentheses follow code
      // style.
      return CodeStyleManager.getInstance(e.getProject()).reformat(wrapped);
    }
  };

  /**
   * This selects only the topmost statement expressions whose Go type counts as iterable.
   */
  protected static final PostfixTemplateExpressionSelector
    ITERABLE = selectorTopmost(e -> e instanceof GoExpression && GoTypeUtil.isIterable(((GoExpression)e).getGoType(null)));

  /**
   * Each inner class binds a builtin function name to GoFunctionCallPostfixTemplate, passing this
   * provider and a type condition. Here append is limited to arrays or slices.
   */
  private class GoAppendFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoAppendFunctionPostfixTemplate() {
      super("append", GoPostfixTemplateProvider.this, true, new GoPostfixTemplateExpressionCondition.GoArrayOrSlice());
    }
  }

  /**
   * copy is also limited to arrays or slices.
   */
  private class GoCopyFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoCopyFunctionPostfixTemplate() {
      super("copy", GoPostfixTemplateProvider.this, true, new GoPostfixTemplateExpressionCondition.GoArrayOrSlice());
    }
  }

  /**
   * delete is limited to map expressions.
   */
  private class GoDeleteFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoDeleteFunctionPostfixTemplate() {
      super("delete", GoPostfixTemplateProvider.this, true, new GoPostfixTemplateExpressionCondition.GoMap());
    }
  }

  /**
   * len and cap each use their own applicability condition, rather than a shared one.
   */
  private class GoLenFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoLenFunctionPostfixTemplate() {
      super("len", GoPostfixTemplateProvider.this, false, new GoPostfixTemplateExpressionCondition.GoBuiltinLenApplicable());
    }
  }

  private class GoCapFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoCapFunctionPostfixTemplate() {
      super("cap", GoPostfixTemplateProvider.this, false, new GoPostfixTemplateExpressionCondition.GoBuiltinCapApplicable());
    }
  }

  /**
   * complex, real and imag all require a numeric expression.
   */
  private class GoComplexFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoComplexFunctionPostfixTemplate() {
      super("complex", GoPostfixTemplateProvider.this, true, new GoPostfixTemplateExpressionCondition.GoNumericExpression());
    }
  }

  private class GoRealFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoRealFunctionPostfixTemplate() {
      super("real", GoPostfixTemplateProvider.this, false, new GoPostfixTemplateExpressionCondition.GoNumericExpression());
    }
  }
  private class GoImagFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoImagFunctionPostfixTemplate() {
      super("imag", GoPostfixTemplateProvider.this, false, new GoPostfixTemplateExpressionCondition.GoNumericExpression());
    }
  }
  /**
   * close is limited to channel expressions.
   */
  private class GoCloseFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoCloseFunctionPostfixTemplate() {
      super("close", GoPostfixTemplateProvider.this, false, new GoPostfixTemplateExpressionCondition.GoChannel());
    }
  }
  /**
   * panic, print and println pass no type condition to the super constructor.
   */
  private class GoPanicFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoPanicFunctionPostfixTemplate() {
      super("panic", GoPostfixTemplateProvider.this, false);
    }
  }
  private class GoPrintFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoPrintFunctionPostfixTemplate() {
      super("print", GoPostfixTemplateProvider.this, false);
    }
  }

  private class GoPrintlnFunctionPostfixTemplate extends GoFunctionCallPostfixTemplate {
    public GoPrintlnFunctionPostfixTemplate() {
      super("println", GoPostfixTemplateProvider.this, false);
    }
  }
}
