// Stand-in for the host platform: the plain text file type.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public final class PlainTextFileType implements FileType {
  public static final PlainTextFileType INSTANCE = new PlainTextFileType();

  private PlainTextFileType() {
  }

  @NotNull
  @Override
  public String getName() {
    return "PLAIN_TEXT";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Plain text";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "txt";
  }

  @Override
  public Icon getIcon() {
    // Null here; IntelliJ gives its plain text icon.
    return null;
  }

  @Override
  public String toString() {
    return getName();
  }
}
