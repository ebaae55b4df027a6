// Stand-in for the host platform: the "Go to Super Method" action (id GotoSuperMethod), run by the language's codeInsight.gotoSuper handler.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.codeInsight.actions.CodeInsightAction;

public class GotoSuperAction extends CodeInsightAction {
  public GotoSuperAction() {
    super("Super Method", "com.intellij.codeInsight.gotoSuper");
  }
}
