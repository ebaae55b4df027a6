// Stand-in for the host platform: the file type of a language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public abstract class LanguageFileType implements FileType {
  private final Language myLanguage;

  protected LanguageFileType(@NotNull Language language) {
    this(language, false);
  }

  /**
   * Ignores secondary; IntelliJ keeps it for isSecondary.
   */
  protected LanguageFileType(@NotNull Language language, boolean secondary) {
    myLanguage = language;
  }

  @NotNull
  public final Language getLanguage() {
    return myLanguage;
  }

  @Override
  public String toString() {
    return getName();
  }
}
