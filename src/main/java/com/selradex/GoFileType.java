/*
 * Declares the file type for Go sources: one shared INSTANCE, bound to GoLanguage.INSTANCE, named
 * "Go", with default extension "go" and icon GoIcons.ICON.
 */
package com.selradex;

import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/**
 * File type of Go source files (*.go).
 */
public class GoFileType extends LanguageFileType {
  public static final GoFileType INSTANCE = new GoFileType();

  /**
   * Private, so INSTANCE stays the only object of this type.
   */
  private GoFileType() {
    super(GoLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "Go";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Go files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "go";
  }

  @Nullable
  @Override
  public Icon getIcon() {
    return GoIcons.ICON;
  }
}
