/*
 * Supplies the text, action name and icon for a go-to intention built on GoGotoIntentionBase,
 * naming "GotoSuperMethod" as the method to run. It is hidden while the matching super-method
 * gutter marker is enabled. Otherwise it is offered wherever the base class allows, or on elements
 * directly inside a Go method declaration.
 */
package com.selradex.intentions;

import com.selradex.go.GoGotoSuperHandler;
import com.selradex.psi.GoMethodDeclaration;
import com.intellij.codeInsight.daemon.LineMarkerSettings;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class GoGotoSuperIntention extends GoGotoIntentionBase {
  /**
   * The text is normalised by lower-casing it and then capitalising the first letter, so "Go to
   * Interface" becomes "Go to interface" and the constant holds "Go to interface...".
   */
  private static final String INTENTION_TEXT = StringUtil.capitalize(StringUtil.toLowerCase("Go to Interface")) + "...";
  
  @Nls
  @NotNull
  @Override
  public String getText() {
    return INTENTION_TEXT;
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return INTENTION_TEXT;
  }

  @NotNull
  @Override
  public String getMethodName() {
    return "GotoSuperMethod";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // A fresh provider instance is built only to look up its enabled flag in the line-marker
    // settings. While the gutter marker is on, the intention is never offered.
    if (LineMarkerSettings.getSettings().isEnabled(new GoGotoSuperHandler.GoSuperMarkerProvider())) {
      return false;
    }
    // Only the immediate parent is checked for a method declaration.
    return super.isAvailable(project, editor, element) || element.getParent() instanceof GoMethodDeclaration;
  }

  @NotNull
  @Override
  protected Icon getIcon() {
    return GoGotoSuperHandler.GO_TO_SUPER_ICON;
  }
}
