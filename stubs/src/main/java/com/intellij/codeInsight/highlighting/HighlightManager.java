// Stand-in for the host platform: keeps the ranges highlighted in each editor (no painting here).
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HighlightManager {
  private final Map<Editor, List<TextRange>> myHighlights = new WeakHashMap<>();

  @NotNull
  public static HighlightManager getInstance(@NotNull Project project) {
    return project.getService(HighlightManager.class);
  }

  public synchronized void addRangeHighlight(@NotNull Editor editor,
                                             int startOffset,
                                             int endOffset,
                                             @Nullable TextAttributes attributes,
                                             boolean hideByTextChange,
                                             boolean hideByAnyKey,
                                             @Nullable Collection<?> outHighlighters) {
    // Only the range is kept: attributes, hide flags and outHighlighters are ignored, though the
    // platform paints the highlight and fills outHighlighters.
    myHighlights.computeIfAbsent(editor, e -> new ArrayList<>()).add(TextRange.create(startOffset, endOffset));
  }
}
