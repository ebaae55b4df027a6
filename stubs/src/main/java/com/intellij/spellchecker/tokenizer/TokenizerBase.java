// Stand-in for the host's spellchecker plug-in: a tokenizer that checks the whole text of an element with one splitter.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.Splitter;

import org.jetbrains.annotations.NotNull;

public class TokenizerBase<T extends PsiElement> extends Tokenizer<T> {
  @NotNull private final Splitter mySplitter;

  public TokenizerBase(@NotNull Splitter splitter) {
    mySplitter = splitter;
  }

  @Override
  public void tokenize(@NotNull T element, TokenConsumer consumer) {
    consumer.consumeToken(element, mySplitter);
  }
}
