// Stand-in for the host platform: the base of element manipulators.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractElementManipulator<T extends PsiElement> implements ElementManipulator<T> {
  @NotNull
  @Override
  public TextRange getRangeInElement(@NotNull T element) {
    return TextRange.from(0, element.getTextLength());
  }
}
