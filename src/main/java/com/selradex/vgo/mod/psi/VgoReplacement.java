package com.selradex.vgo.mod.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A replace line: the replaced module (source) => the module or directory used instead (target).
 */
public interface VgoReplacement extends PsiElement {
  @NotNull
  VgoModuleSpec getSource();

  @Nullable
  VgoModuleSpec getTarget();
}
