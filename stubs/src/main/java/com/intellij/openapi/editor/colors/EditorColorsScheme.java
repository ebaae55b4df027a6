// Stand-in for the host platform: a colour scheme, giving the text style of each key.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;
import org.jetbrains.annotations.Nullable;

public interface EditorColorsScheme {
  @Nullable
  TextAttributes getAttributes(@Nullable TextAttributesKey key);
}
