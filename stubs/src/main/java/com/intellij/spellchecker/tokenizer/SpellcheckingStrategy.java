// Stand-in for the host's spellchecker plug-in: a language's choice of tokenizer per element, from the spellchecker.support extension.
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.spellchecker.inspections.PlainTextSplitter;

import org.jetbrains.annotations.NotNull;

public class SpellcheckingStrategy {
  public static final Tokenizer EMPTY_TOKENIZER = new Tokenizer<PsiElement>() {
    @Override
    public void tokenize(@NotNull PsiElement element, TokenConsumer consumer) {
    }
  };

  public static final Tokenizer<PsiElement> TEXT_TOKENIZER = new TokenizerBase<>(PlainTextSplitter.getInstance());

  /**
   * Checks the name identifier of a declaration; a typo there is fixed by renaming.
   */
  private static final Tokenizer<PsiNameIdentifierOwner> NAME_IDENTIFIER_TOKENIZER = new Tokenizer<PsiNameIdentifierOwner>() {
    @Override
    public void tokenize(@NotNull PsiNameIdentifierOwner element, TokenConsumer consumer) {
      PsiElement identifier = element.getNameIdentifier();
      if (identifier == null) return;
      String text = identifier.getText();
      int offset = identifier.getTextRange().getStartOffset() - element.getTextRange().getStartOffset();
      consumer.consumeToken(element, text, true, offset, new TextRange(0, text.length()), PlainTextSplitter.getInstance());
    }
  };

  public boolean isMyContext(@NotNull PsiElement element) {
    return true;
  }

  /**
   * By default comments are checked as text and declarations by their name; hosts of an injected
   * language, whitespace and all other elements are not checked.
   */
  @NotNull
  public Tokenizer getTokenizer(@NotNull PsiElement element) {
    if (element instanceof PsiWhiteSpace) return EMPTY_TOKENIZER;
    if (element instanceof PsiLanguageInjectionHost && InjectedLanguageUtil.hasInjections((PsiLanguageInjectionHost)element)) {
      return EMPTY_TOKENIZER;
    }
    if (element instanceof PsiNameIdentifierOwner) return NAME_IDENTIFIER_TOKENIZER;
    if (element instanceof PsiComment) return TEXT_TOKENIZER;
    return EMPTY_TOKENIZER;
  }
}
