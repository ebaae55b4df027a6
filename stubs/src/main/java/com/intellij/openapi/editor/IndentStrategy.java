// Stand-in for the host platform: tells whether the line of an element may get a new indent (indent/unindent selection).
package com.intellij.openapi.editor;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface IndentStrategy {
  boolean canIndent(@NotNull PsiElement element);
}
