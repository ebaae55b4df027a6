/*
 * Brace-delimited literal value: a non-null list of elements, a required left brace and a nullable
 * right brace.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoLiteralValue extends GoCompositeElement {
  @NotNull
  List<GoElement> getElementList();

  @NotNull
  PsiElement getLbrace();

  @Nullable
  PsiElement getRbrace();
}
