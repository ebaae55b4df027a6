package com.plan9.intel;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Plan 9-style x86 assembly files of Go packages (".s"). They have no language support here; the
 * type only lets Go code recognize them (e.g. a change in one may change its package).
 */
public final class AsmIntelFileType implements FileType {
  public static final AsmIntelFileType INSTANCE = new AsmIntelFileType();
  private static final Icon ICON = IconLoader.getIcon("/icons/CPU.svg", AsmIntelFileType.class);

  private AsmIntelFileType() {
  }

  @NotNull
  @Override
  public String getName() {
    return "Plan9 x86";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Plan 9 x86 assembly";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "s";
  }

  @Nullable
  @Override
  public Icon getIcon() {
    return ICON;
  }

  @Override
  public String toString() {
    return getName();
  }
}
