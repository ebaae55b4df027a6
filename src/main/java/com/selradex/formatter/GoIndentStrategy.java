/*
 * Stops the editor from indenting raw string elements, whose whitespace is part of the literal
 * value.
 */
package com.selradex.formatter;

import com.selradex.GoTypes;
import com.intellij.openapi.editor.IndentStrategy;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class GoIndentStrategy implements IndentStrategy {
  public boolean canIndent(@NotNull PsiElement element) {
    return element.getNode().getElementType() != GoTypes.RAW_STRING;
  }
}
