// Stand-in for the host platform: a layer of a layered highlighter: the highlighter of the layer's text and the separator between its pieces.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LayerDescriptor {
  private final SyntaxHighlighter myLayerHighlighter;
  private final String myTokenSeparator;

  public LayerDescriptor(@Nullable SyntaxHighlighter layerHighlighter, @NotNull String tokenSeparator) {
    myLayerHighlighter = layerHighlighter;
    myTokenSeparator = tokenSeparator;
  }

  @Nullable
  public SyntaxHighlighter getLayerHighlighter() {
    return myLayerHighlighter;
  }

  @NotNull
  public String getTokenSeparator() {
    return myTokenSeparator;
  }
}
