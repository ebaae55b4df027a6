// Stand-in for the host platform: the common part of inspection tools (names, group, default state).
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InspectionProfileEntry {
  private static final String INSPECTION_SUFFIX = "Inspection";

  /** The short name: by default the simple class name without "Inspection". */
  @NotNull
  public String getShortName() {
    return getShortName(getClass().getSimpleName());
  }

  @NotNull
  public static String getShortName(@NotNull String className) {
    return className.endsWith(INSPECTION_SUFFIX) ? className.substring(0, className.length() - INSPECTION_SUFFIX.length()) : className;
  }

  @NotNull
  public String getDisplayName() {
    return getShortName();
  }

  @NotNull
  public String getGroupDisplayName() {
    return "";
  }

  public boolean isEnabledByDefault() {
    return false;
  }

  @Nullable
  public String getStaticDescription() {
    return null;
  }

  public boolean isSuppressedFor(@NotNull PsiElement element) {
    return false;
  }
}
