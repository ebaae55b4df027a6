// Stand-in for the host platform: extension point for file nesting rules of the project view.
package com.intellij.ide.projectView;

import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;

public interface ProjectViewNestingRulesProvider {
  ExtensionPointName<ProjectViewNestingRulesProvider> EP_NAME = ExtensionPointName.create("com.intellij.projectViewNestingRulesProvider");

  void addFileNestingRules(@NotNull Consumer consumer);

  interface Consumer {
    void addNestingRule(@NotNull String parentFileSuffix, @NotNull String childFileSuffix);
  }
}
