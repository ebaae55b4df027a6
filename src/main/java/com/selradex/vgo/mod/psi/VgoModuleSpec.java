package com.selradex.vgo.mod.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A module path with an optional version: the module directive's path, a require, exclude or
 * replace line's module.
 */
public interface VgoModuleSpec extends PsiElement {
  /**
   * The module path token (a word or a quoted string).
   */
  @NotNull
  PsiElement getIdentifier();

  /**
   * The version, e.g. v1.2.3; null for a path alone.
   */
  @Nullable
  PsiElement getModuleVersion();
}
