// Stand-in for the host's spellchecker plug-in: finds the texts of an element that are spellchecked.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class Tokenizer<T extends PsiElement> {
  public abstract void tokenize(@NotNull T element, TokenConsumer consumer);
}
