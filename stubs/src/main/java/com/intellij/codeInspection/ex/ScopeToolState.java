// Stand-in for the host platform: an inspection's state in the profile (enabled, level); one scope, all files.
package com.intellij.codeInspection.ex;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScopeToolState {
  private final InspectionToolWrapper myTool;
  private final HighlightDisplayLevel myLevel;
  private final boolean myEnabled;

  public ScopeToolState(@NotNull InspectionToolWrapper tool, @NotNull HighlightDisplayLevel level, boolean enabled) {
    myTool = tool;
    myLevel = level;
    myEnabled = enabled;
  }

  @NotNull
  public InspectionToolWrapper getTool() {
    return myTool;
  }

  @NotNull
  public HighlightDisplayLevel getLevel() {
    return myLevel;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  /** The text attributes set for the inspection in the profile; the level's own colours when none. */
  @Nullable
  public TextAttributesKey getEditorAttributesKey() {
    return null;
  }
}
