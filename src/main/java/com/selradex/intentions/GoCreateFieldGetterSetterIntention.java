/*
 * Offers one action that adds both a getter and a setter for a field by delegating to the separate
 * getter and setter intentions, running the setter before the getter on the same element.
 */
package com.selradex.intentions;

import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class GoCreateFieldGetterSetterIntention extends GoBaseIntentionAction implements HighPriorityAction {
  public static final String NAME = "Create getter and setter";

  public GoCreateFieldGetterSetterIntention() {
    setText(NAME);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // Both checks must pass, so the combined action is hidden whenever either single accessor
    // would be unavailable.
    return new GoCreateFieldGetterIntention().isAvailable(project, editor, element)
           && new GoCreateFieldSetterIntention().isAvailable(project, editor, element);
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    new GoCreateFieldSetterIntention().invoke(project, editor, element);
    new GoCreateFieldGetterIntention().invoke(project, editor, element);
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }
}
