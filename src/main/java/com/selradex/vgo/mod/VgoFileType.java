package com.selradex.vgo.mod;

import com.selradex.GoIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/**
 * File type of go.mod and go.work files; it is bound to those file names, not to an extension.
 */
public class VgoFileType extends LanguageFileType {
  public static final VgoFileType INSTANCE = new VgoFileType();

  private VgoFileType() {
    super(VgoLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "go.mod";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Go module files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "mod";
  }

  @Nullable
  @Override
  public Icon getIcon() {
    return GoIcons.ICON;
  }
}
