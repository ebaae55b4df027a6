// Stand-in for the host platform: reformats PSI through the language's formatter (lang.formatter), then runs the post-format processors.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.application.options.CodeStyle;
import com.intellij.formatting.FormatterImpl;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.lang.LanguageFormatting;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import org.jetbrains.annotations.NotNull;

public class CodeStyleManagerImpl extends CodeStyleManager {
  @NotNull
  @Override
  public PsiElement reformat(@NotNull PsiElement element) {
    // This stub formats the element without any writability check, unlike the platform's reformat,
    // which first checks that the element may be changed.
    PsiFile file = element.getContainingFile();
    if (file == null) return element;
    CodeStyleSettings settings = CodeStyle.getSettings(file);
    format(file, element.getTextRange(), settings);
    for (PostFormatProcessor processor : PostFormatProcessor.EP_NAME.getExtensionList()) {
      element = processor.processElement(element, settings);
    }
    return element;
  }

  @Override
  public void reformatText(@NotNull PsiFile file, int startOffset, int endOffset) {
    CodeStyleSettings settings = CodeStyle.getSettings(file);
    TextRange range = format(file, new TextRange(startOffset, endOffset), settings);
    for (PostFormatProcessor processor : PostFormatProcessor.EP_NAME.getExtensionList()) {
      range = processor.processText(file, range, settings);
    }
  }

  /** Lays out the white space within the range; gives the range as it is after the change. */
  @NotNull
  private static TextRange format(@NotNull PsiFile file, @NotNull TextRange range, @NotNull CodeStyleSettings settings) {
    FormattingModelBuilder builder = LanguageFormatting.INSTANCE.forContext(file);
    if (builder == null) return range;
    int length = file.getTextLength();
    FormatterImpl.format(file, builder.createModel(FormattingContext.create(file, settings)),
                         settings.getLanguageIndentOptions(file.getLanguage()), range);
    return new TextRange(range.getStartOffset(), range.getEndOffset() + file.getTextLength() - length);
  }
}
