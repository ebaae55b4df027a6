// Stand-in for the host platform: the place completion items are weighed for.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class CompletionLocation {
  @NotNull private final CompletionParameters myParameters;

  public CompletionLocation(@NotNull CompletionParameters parameters) {
    myParameters = parameters;
  }

  @NotNull
  public Project getProject() {
    return myParameters.getPosition().getProject();
  }
}
