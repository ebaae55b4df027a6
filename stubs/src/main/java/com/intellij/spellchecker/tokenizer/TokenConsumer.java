// Stand-in for the host's spellchecker plug-in: receives the texts a tokenizer finds in an element.
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.Splitter;

import org.jetbrains.annotations.NotNull;

public abstract class TokenConsumer {
  /**
   * Checks the words that splitter finds in rangeToCheck of text; text starts at offset in element.
   * useRename tells whether a typo is better fixed by renaming the element.
   */
  public abstract void consumeToken(@NotNull PsiElement element, @NotNull String text, boolean useRename, int offset,
                                    @NotNull TextRange rangeToCheck, @NotNull Splitter splitter);

  public void consumeToken(@NotNull PsiElement element, @NotNull Splitter splitter) {
    consumeToken(element, false, splitter);
  }

  public void consumeToken(@NotNull PsiElement element, boolean useRename, @NotNull Splitter splitter) {
    String text = element.getText();
    consumeToken(element, text, useRename, 0, new TextRange(0, text.length()), splitter);
  }
}
