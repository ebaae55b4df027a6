// Stand-in for the host platform: the colour schemes; the global one gives each key its default style.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;
import org.jetbrains.annotations.NotNull;

public class EditorColorsManager {
  private static final EditorColorsManager INSTANCE = new EditorColorsManager();
  private final EditorColorsScheme myGlobalScheme = key -> {
    TextAttributes attributes = key != null ? key.getDefaultAttributes() : null;
    return attributes != null ? attributes : new TextAttributes();
  };

  @NotNull
  public static EditorColorsManager getInstance() {
    return INSTANCE;
  }

  @NotNull
  public EditorColorsScheme getGlobalScheme() {
    return myGlobalScheme;
  }
}
