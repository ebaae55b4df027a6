// Stand-in for the host platform: a postfix template that runs a surrounder on the expression.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public abstract class SurroundPostfixTemplateBase extends PostfixTemplateWithExpressionSelector {
  @NotNull protected final PostfixTemplatePsiInfo myPsiInfo;

  protected SurroundPostfixTemplateBase(@NotNull String name, @NotNull String example, @NotNull PostfixTemplatePsiInfo psiInfo,
                                        @NotNull PostfixTemplateExpressionSelector selector) {
    super(null, name, "." + name, example, selector, null);
    myPsiInfo = psiInfo;
  }

  @NotNull
  protected abstract Surrounder getSurrounder();

  @Override
  protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
    PsiElement[] elements = {expression};
    Surrounder surrounder = getSurrounder();
    if (!surrounder.isApplicable(elements)) {
      System.err.println("Can't expand postfix template " + getKey() + ": " + surrounder.getTemplateDescription() + " does not apply");
      return;
    }
    TextRange range = surrounder.surroundElements(expression.getProject(), editor, elements);
    // Runs the surrounder on the expression as it is; the platform can first wrap it with
    // `getHead()` and `getTail()` text through `myPsiInfo`, which this stub does not have and
    // never uses.
    if (range != null) editor.getCaretModel().moveToOffset(range.getStartOffset());
  }
}
