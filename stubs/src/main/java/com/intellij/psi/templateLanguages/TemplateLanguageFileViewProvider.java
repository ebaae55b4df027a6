// Stand-in for the host platform: a view provider of a template language file with a data language beside it.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public interface TemplateLanguageFileViewProvider {
  @NotNull
  Language getTemplateDataLanguage();
}
