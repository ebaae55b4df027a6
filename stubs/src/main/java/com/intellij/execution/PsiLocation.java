// Stand-in for the host: the location of one PSI element.
package com.intellij.execution;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class PsiLocation<E extends PsiElement> extends Location<E> {
  private final E myElement;

  public PsiLocation(@NotNull E element) {
    myElement = element;
  }

  @NotNull
  @Override
  public E getPsiElement() {
    return myElement;
  }
}
