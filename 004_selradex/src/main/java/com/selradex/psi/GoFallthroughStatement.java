package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoFallthroughStatement extends GoStatement {
  @NotNull
  PsiElement getFallthrough();
}
