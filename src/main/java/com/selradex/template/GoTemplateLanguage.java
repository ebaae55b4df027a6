package com.selradex.template;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

/**
 * The Go template language (text/template markup); one instance, id "GoTemplate".
 */
public class GoTemplateLanguage extends Language {
  public static final GoTemplateLanguage INSTANCE = new GoTemplateLanguage();

  private GoTemplateLanguage() {
    super("GoTemplate");
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return "Go Template";
  }
}
