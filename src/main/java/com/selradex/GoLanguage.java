package com.selradex;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

/**
 * The Go language; one instance, id "go".
 */
public class GoLanguage extends Language {
  public static final GoLanguage INSTANCE = new GoLanguage();

  private GoLanguage() {
    super("go");
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return "Go";
  }
}
