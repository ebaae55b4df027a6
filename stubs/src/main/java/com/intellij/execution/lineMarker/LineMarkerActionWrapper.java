// Stand-in for the host platform: an action of a gutter icon's menu that runs another action for the marked element.
package com.intellij.execution.lineMarker;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class LineMarkerActionWrapper extends AnAction {
  @NotNull private final PsiElement myElement;
  @NotNull private final AnAction myOrigin;

  public LineMarkerActionWrapper(@NotNull PsiElement element, @NotNull AnAction origin) {
    super(origin.getTemplateText(), origin.getTemplatePresentation().getDescription(), origin.getTemplatePresentation().getIcon());
    myElement = element;
    myOrigin = origin;
  }

  @NotNull
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    myOrigin.update(e);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    if (myElement.isValid()) myOrigin.actionPerformed(e);
  }
}
