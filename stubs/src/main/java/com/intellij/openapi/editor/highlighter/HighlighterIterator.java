// Stand-in for the host platform: walks the highlighted tokens of an editor's text.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.Nullable;

public interface HighlighterIterator {
  TextAttributesKey[] getTextAttributesKeys();

  int getStart();

  int getEnd();

  IElementType getTokenType();

  void advance();

  void retreat();

  boolean atEnd();

  @Nullable
  Document getDocument();
}
