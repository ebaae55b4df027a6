// Stand-in for the host platform: the "Implement Methods" action (id ImplementMethods), run by the language's codeInsight.implementMethod handler.
package com.intellij.codeInsight.generation.actions;

import com.intellij.codeInsight.actions.CodeInsightAction;

public class ImplementMethodsAction extends CodeInsightAction {
  public ImplementMethodsAction() {
    super("Implement Methods...", "com.intellij.codeInsight.implementMethod");
  }
}
