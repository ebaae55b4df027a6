/*
 * Supplies the template-language formatter with a block type for Go template nodes. The base
 * builder calls createTemplateLanguageBlock for each template node and passes along any
 * data-language child blocks. The returned block reports TEXT as the element type that holds the
 * surrounding data-language text, and it asks for no indent of its own.
 */
package com.selradex.template.formatter;

import com.selradex.template.GoTemplateTypes;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.templateLanguages.DataLanguageBlockWrapper;
import com.intellij.formatting.templateLanguages.TemplateLanguageBlock;
import com.intellij.formatting.templateLanguages.TemplateLanguageBlockFactory;
import com.intellij.formatting.templateLanguages.TemplateLanguageFormattingModelBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTemplateFormattingModelBuilder extends TemplateLanguageFormattingModelBuilder {
  @Override
  public TemplateLanguageBlock createTemplateLanguageBlock(@NotNull ASTNode node,
                                                           @Nullable Wrap wrap,
                                                           @Nullable Alignment alignment,
                                                           @Nullable List<DataLanguageBlockWrapper> foreignChildren,
                                                           @NotNull CodeStyleSettings codeStyleSettings) {
    // Passing this builder as the block factory means the base block creates its own child blocks
    // through this same method, so nested template nodes also become GoTemplateBlock instances.
    return new GoTemplateBlock(node, wrap, alignment, this, codeStyleSettings, foreignChildren);
  }

  /**
   * Holds no state of its own beyond what the base block stores, and only overrides the text
   * element type and the indent.
   */
  private static class GoTemplateBlock extends TemplateLanguageBlock {
    protected GoTemplateBlock(@NotNull ASTNode node,
                              @Nullable Wrap wrap,
                              @Nullable Alignment alignment,
                              @NotNull TemplateLanguageBlockFactory blockFactory,
                              @NotNull CodeStyleSettings settings, @Nullable List<DataLanguageBlockWrapper> foreignChildren) {
      super(node, wrap, alignment, blockFactory, settings, foreignChildren);
    }

    @Override
    protected IElementType getTemplateTextElementType() {
      // Tells the base block which element type carries the data-language text around the template
      // tags, so those ranges are laid out together with the foreign children.
      return GoTemplateTypes.TEXT;
    }

    @Override
    public Indent getIndent() {
      // Every Go template block gets no indent, however deeply it is nested, so lines inside
      // {{range}} ... {{end}} are not shifted right by the formatter.
      return Indent.getNoneIndent();
    }
  }
}
