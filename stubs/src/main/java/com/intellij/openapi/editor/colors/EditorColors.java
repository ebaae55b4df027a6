// Stand-in for the host platform: the names of the editor's own text styles.
package com.intellij.openapi.editor.colors;

public interface EditorColors {
  TextAttributesKey SEARCH_RESULT_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("SEARCH_RESULT_ATTRIBUTES");
}
