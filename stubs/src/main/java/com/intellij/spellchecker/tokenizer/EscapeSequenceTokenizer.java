// Stand-in for the host's spellchecker plug-in: a tokenizer for string literals whose text is checked after unescaping.
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.PlainTextSplitter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class EscapeSequenceTokenizer<T extends PsiElement> extends Tokenizer<T> {
  /**
   * Checks the words of unescapedText. offsets[i] is the offset, in the escaped source text, of
   * the source of unescaped character i (offsets[length] is the end of the source), and that source
   * text starts at startOffset in element, so each word is reported at its place in the element.
   */
  public static void processTextWithOffsets(@NotNull PsiElement element, @NotNull TokenConsumer consumer,
                                            @NotNull StringBuilder unescapedText, int @NotNull [] offsets, int startOffset) {
    String text = unescapedText.toString();
    List<TextRange> words = new ArrayList<>();
    PlainTextSplitter.getInstance().split(text, new TextRange(0, text.length()), words::add);
    for (TextRange word : words) {
      String wordText = text.substring(word.getStartOffset(), word.getEndOffset());
      int wordOffset = startOffset + offsets[word.getStartOffset()];
      consumer.consumeToken(element, wordText, false, wordOffset, new TextRange(0, wordText.length()), PlainTextSplitter.getInstance());
    }
  }
}
