// Stand-in for the host platform: the formatter of a template language: its blocks, with the data language's blocks for the data text.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageFormatting;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateLanguageFormattingModelBuilder implements FormattingModelBuilder, TemplateLanguageBlockFactory {
  @NotNull
  @Override
  public FormattingModel createModel(@NotNull FormattingContext formattingContext) {
    PsiFile file = formattingContext.getContainingFile();
    CodeStyleSettings settings = formattingContext.getCodeStyleSettings();
    Block root = createTemplateLanguageBlock(file.getNode(), null, null, dataLanguageBlocks(file, settings), settings);
    // The platform builds a document-based model that can apply changes to the file, while this
    // stub's model only hands back the root block.
    return FormattingModelProvider.createFormattingModelForPsiFile(file, root, settings);
  }

  /** The blocks of the data language's formatter over the file's data text, or null when it has none. */
  @Nullable
  private static List<DataLanguageBlockWrapper> dataLanguageBlocks(@NotNull PsiFile file, @NotNull CodeStyleSettings settings) {
    FileViewProvider viewProvider = file.getViewProvider();
    if (!(viewProvider instanceof TemplateLanguageFileViewProvider)) return null;
    Language dataLanguage = ((TemplateLanguageFileViewProvider)viewProvider).getTemplateDataLanguage();
    FormattingModelBuilder builder = LanguageFormatting.INSTANCE.forLanguage(dataLanguage);
    PsiFile dataFile = viewProvider.getPsi(dataLanguage);
    if (builder == null || dataFile == null || builder instanceof TemplateLanguageFormattingModelBuilder) return null;
    List<DataLanguageBlockWrapper> blocks = new ArrayList<>();
    for (Block block : builder.createModel(FormattingContext.create(dataFile, settings)).getRootBlock().getSubBlocks()) {
      blocks.add(new DataLanguageBlockWrapper(block));
    }
    return blocks;
  }
}
