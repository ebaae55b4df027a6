package com.selradex.psi.impl;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * The type of a name from the cgo pseudo-package "C" (C.int, C.CString(..), ...). The C side is not
 * analysed, so such a type fits any use: checks that meet it let it pass.
 */
public class GoCType extends GoLightType {
  public GoCType(@NotNull PsiElement context) {
    super(context);
  }

  @NotNull
  @Override
  public String getPresentationText() {
    return "C";
  }
}
