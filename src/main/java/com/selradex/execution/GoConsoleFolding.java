/*
 * Folds console lines that end in " #gosetup" into one placeholder giving the line count.
 */
package com.selradex.execution;

import com.intellij.execution.ConsoleFolding;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoConsoleFolding extends ConsoleFolding {
  @Override
  public boolean shouldFoldLine(@NotNull Project project, @NotNull String line) {
    return line.endsWith(" #gosetup");
  }

  @Override
  public @Nullable String getPlaceholderText(@NotNull Project project, @NotNull List<String> lines) {
    // Three folded lines give "<3 go setup calls>" and one gives "<1 go setup call>".
    return "<" + lines.size() + " go setup " + StringUtil.pluralize("call", lines.size()) + ">";
  }
}
