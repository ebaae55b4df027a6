/*
 * Defines the Colors & Fonts settings page for Go templates. Each entry in the descriptor table
 * pairs a label the user sees with a key from GoTemplateSyntaxHighlightingColors. The page
 * previews those keys by running GoTemplateSyntaxHighlighter over a short demo template. The page
 * title comes from the template file type, and the icon is taken from the Go file type.
 */
package com.selradex.template.highlighting;

import com.selradex.GoFileType;
import com.selradex.template.file.GoTemplateFileType;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTemplateColorsAndFontsPage implements ColorSettingsPage {
  /**
   * Entries appear in the settings list in this order. A key listed here that no token is mapped
   * to in GoTemplateSyntaxHighlighter still shows up in the list, but it colors nothing in the
   * preview.
   */
  private static final AttributesDescriptor[] DESCRIPTORS = new AttributesDescriptor[] {
    new AttributesDescriptor("Comment", GoTemplateSyntaxHighlightingColors.COMMENT),
    new AttributesDescriptor("Punctuation", GoTemplateSyntaxHighlightingColors.PUNCTUATION),
    new AttributesDescriptor("Keyword", GoTemplateSyntaxHighlightingColors.KEYWORD),
    new AttributesDescriptor("Identifier", GoTemplateSyntaxHighlightingColors.IDENTIFIER),
    new AttributesDescriptor("String", GoTemplateSyntaxHighlightingColors.STRING),
    new AttributesDescriptor("Number", GoTemplateSyntaxHighlightingColors.NUMBER),
    new AttributesDescriptor("Comma", GoTemplateSyntaxHighlightingColors.COMMA),
    new AttributesDescriptor("Dot", GoTemplateSyntaxHighlightingColors.DOT),
    new AttributesDescriptor("Operator", GoTemplateSyntaxHighlightingColors.OPERATOR),
    new AttributesDescriptor("Braces", GoTemplateSyntaxHighlightingColors.BRACES),
    new AttributesDescriptor("Variable", GoTemplateSyntaxHighlightingColors.VARIABLE),
    new AttributesDescriptor("Parentheses", GoTemplateSyntaxHighlightingColors.PARENTHESES),
    new AttributesDescriptor("Delimiters", GoTemplateSyntaxHighlightingColors.DELIMITER),
    new AttributesDescriptor("Bad character", GoTemplateSyntaxHighlightingColors.BAD_CHARACTER),
  };

  @NotNull
  @Override
  public String getDisplayName() {
    return GoTemplateFileType.INSTANCE.getName();
  }

  @Override
  public Icon getIcon() {
    // The icon is taken from the Go file type, not from the template file type used for the title.
    return GoFileType.INSTANCE.getIcon();
  }

  @NotNull
  @Override
  public AttributesDescriptor[] getAttributeDescriptors() {
    return DESCRIPTORS;
  }

  @NotNull
  @Override
  public ColorDescriptor[] getColorDescriptors() {
    // The page offers only the text attribute keys above and no separate plain color options.
    return ColorDescriptor.EMPTY_ARRAY;
  }

  @NotNull
  @Override
  public SyntaxHighlighter getHighlighter() {
    return new GoTemplateSyntaxHighlighter();
  }

  @NotNull
  @Override
  public String getDemoText() {
    // The snippet covers define, template, a variable assignment, range with end, field access and
    // the bare dot, so most of the listed categories have something to color in the preview.
    return "{{define \"layout\"}}\n" +
           "\n" +
           "{{template \"title\"}}\n" +
           "\n" +
           "{{$name := .Name}}\n" +
           "{{range .Emails}}\n" +
           "    Name is {{$name}}, email is {{.}}\n" +
           "{{end}}";
  }

  @Nullable
  @Override
  public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    // Returning null means the demo text holds no embedded tags, so all of its coloring comes from
    // the lexer tokens.
    return null;
  }
}
