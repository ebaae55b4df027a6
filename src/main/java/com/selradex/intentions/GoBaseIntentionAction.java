package com.selradex.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the Go intentions: an action on the PSI element at the caret, named by setText.
 */
public abstract class GoBaseIntentionAction extends PsiElementBaseIntentionAction {
  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return getText();
  }
}
