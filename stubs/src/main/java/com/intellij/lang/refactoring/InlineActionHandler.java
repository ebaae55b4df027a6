// Stand-in for the host platform: inlines an element (registered under com.intellij.inlineActionHandler).
package com.intellij.lang.refactoring;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InlineActionHandler {
  public static final ExtensionPointName<InlineActionHandler> EP_NAME = ExtensionPointName.create("com.intellij.inlineActionHandler");

  /**
   * Returns true for every language here, while the platform declares this method abstract.
   */
  public boolean isEnabledForLanguage(Language l) {
    return true;
  }

  public abstract boolean canInlineElement(PsiElement element);

  public abstract void inlineElement(@NotNull Project project, @Nullable Editor editor, PsiElement element);

  public boolean isEnabledOnElement(PsiElement element) {
    return canInlineElement(element);
  }
}
