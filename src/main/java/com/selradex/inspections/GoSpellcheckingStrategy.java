package com.selradex.inspections;

import com.selradex.GoLanguage;
import com.selradex.GoTypes;
import com.selradex.psi.GoArgumentList;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spellchecker.inspections.PlainTextSplitter;
import com.intellij.spellchecker.tokenizer.EscapeSequenceTokenizer;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

/**
 * Spellchecks Go string literals: raw strings as plain text, interpreted strings after unescaping.
 * Import paths and format strings of print-like calls keep the default tokenizer.
 */
public class GoSpellcheckingStrategy extends SpellcheckingStrategy {
  private static final Tokenizer STRING_TOKENIZER = new StringTokenizer();

  @Override
  public boolean isMyContext(@NotNull PsiElement element) {
    return GoLanguage.INSTANCE.is(element.getLanguage());
  }

  @NotNull
  @Override
  public Tokenizer getTokenizer(@NotNull PsiElement element) {
    IElementType type = element instanceof LeafPsiElement ? ((LeafPsiElement)element).getElementType() : null;
    // Raw strings have no escapes, so plain text suffices; interpreted strings need unescaping
    // first. Import strings of either kind fall through to the default.
    return type == GoTypes.RAW_STRING && !inImportSpec(element)
           ? containsPlaceholders(element) ? super.getTokenizer(element) : TEXT_TOKENIZER
           : type == GoTypes.STRING && !inImportSpec(element)
             ? containsPlaceholders(element) ? super.getTokenizer(element) : STRING_TOKENIZER
             : super.getTokenizer(element);
  }

  /**
   * True only for a string inside the nearest enclosing argument list of a call that is print-like
   * for both flag values; the string need not be a direct argument.
   */
  private static boolean containsPlaceholders(PsiElement element) {
    PsiElement stringLiteral = element.getParent();
    if (!(stringLiteral instanceof GoStringLiteral)) {
      return false;
    }
    PsiElement argumentList = PsiTreeUtil.getParentOfType(stringLiteral, GoArgumentList.class);
    PsiElement callExpr = argumentList != null ? argumentList.getParent() : null;
    GoReferenceExpression reference = callExpr instanceof GoCallExpr ? GoPsiUtil.getCallReference((GoExpression)callExpr) : null;
    return GoPrintFunctionsInspection.isPrintLikeFunction(reference, true) &&
           GoPrintFunctionsInspection.isPrintLikeFunction(reference, false);
  }

  /**
   * Matches only a literal that is the direct child of an import spec.
   */
  private static boolean inImportSpec(@NotNull PsiElement element) {
    PsiElement stringLiteral = element.getParent();
    PsiElement importSpec = stringLiteral instanceof GoStringLiteral ? stringLiteral.getParent() : null;
    return importSpec instanceof GoImportSpec;
  }

  private static class StringTokenizer extends EscapeSequenceTokenizer<PsiElement> {
    @Override
    public void tokenize(@NotNull final PsiElement element, TokenConsumer consumer) {
      PsiElement parent = element.getParent();
      // Strings hosting an injected language are left to that language's checks.
      if (parent instanceof PsiLanguageInjectionHost && InjectedLanguageUtil.hasInjections((PsiLanguageInjectionHost)parent)) {
        return;
      }
      String text = element.getText();
      if (text.contains("\\")) {
        StringBuilder unescapedText = new StringBuilder();
        // One extra slot so the end offset after the last unescaped character still maps back to
        // source text.
        int[] offsets = new int[text.length() + 1];
        CodeInsightUtilCore.parseStringCharacters(text, unescapedText, offsets);
        processTextWithOffsets(element, consumer, unescapedText, offsets, 0); // offsets already count the leading "
      }
      else {
        // Without escapes the source text is checked as is, over the whole token.
        TextRange range = TextRange.create(0, element.getTextLength());
        consumer.consumeToken(element, text, false, 0, range, PlainTextSplitter.getInstance());
      }
    }
  }
}
