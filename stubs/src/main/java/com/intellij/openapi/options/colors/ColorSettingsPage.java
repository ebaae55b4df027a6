// Stand-in for the host platform: a page of the colour scheme settings (extension point colorSettingsPage).
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.Map;

public interface ColorSettingsPage {
  @NotNull
  String getDisplayName();

  @Nullable
  Icon getIcon();

  AttributesDescriptor @NotNull [] getAttributeDescriptors();

  ColorDescriptor @NotNull [] getColorDescriptors();

  @NotNull
  SyntaxHighlighter getHighlighter();

  @NotNull
  String getDemoText();

  @Nullable
  Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap();
}
