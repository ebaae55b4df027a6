// Stand-in for the host: the console.folding extension: folds runs of matching console lines under a placeholder.
package com.intellij.execution;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public abstract class ConsoleFolding {
  public static final ExtensionPointName<ConsoleFolding> EP_NAME = ExtensionPointName.create("com.intellij.console.folding");

  public abstract boolean shouldFoldLine(@NotNull Project project, @NotNull String line);

  @Nullable
  public abstract String getPlaceholderText(@NotNull Project project, @NotNull List<String> lines);
}
