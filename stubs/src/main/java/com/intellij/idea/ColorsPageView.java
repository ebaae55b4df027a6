// Stand-in for the host: a colour scheme page (colorSettingsPage) as the `settings` command shows it: its styles and its preview.
package com.intellij.idea;

import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

final class ColorsPageView {
  static final ExtensionPointName<Object> EP = ExtensionPointName.create("com.intellij.colorSettingsPage");

  private ColorsPageView() {
  }

  /** The registered colors page of that display name. */
  @Nullable
  static ColorSettingsPage find(@NotNull String displayName) {
    for (ExtensionBean bean : EP.getBeans()) {
      Object page = bean.getInstance();
      if (page instanceof ColorSettingsPage && ((ColorSettingsPage)page).getDisplayName().equals(displayName)) return (ColorSettingsPage)page;
    }
    return null;
  }

  /**
   * Prints the page's styles (label and key) and its preview: the demo text with each token of a listed
   * style as [label:text].
   */
  static int print(@NotNull ColorSettingsPage page) {
    System.out.println("== Color Scheme: " + page.getDisplayName());
    Map<TextAttributesKey, String> labels = new HashMap<>();
    for (AttributesDescriptor descriptor : page.getAttributeDescriptors()) {
      System.out.println("  " + descriptor.getDisplayName() + "  " + descriptor.getKey().getExternalName());
      labels.put(descriptor.getKey(), descriptor.getDisplayName());
    }
    String demo = page.getDemoText();
    LexerEditorHighlighter highlighter = new LexerEditorHighlighter(page.getHighlighter(), EditorColorsManager.getInstance().getGlobalScheme());
    highlighter.setText(demo);
    StringBuilder preview = new StringBuilder();
    for (HighlighterIterator it = highlighter.createIterator(0); !it.atEnd(); it.advance()) {
      String text = demo.substring(it.getStart(), it.getEnd());
      TextAttributesKey[] keys = it.getTextAttributesKeys();
      String label = keys.length == 0 ? null : labels.get(keys[keys.length - 1]);
      preview.append(label == null ? text : "[" + label + ":" + text + "]");
    }
    System.out.println("preview:");
    System.out.println(preview);
    return 0;
  }
}
