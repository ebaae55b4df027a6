package com.selradex.project;

import com.intellij.ide.projectView.ProjectViewNestingRulesProvider;

import org.jetbrains.annotations.NotNull;

public class GoProjectViewNestingRulesProvider implements ProjectViewNestingRulesProvider {
  @Override
  public void addFileNestingRules(@NotNull Consumer consumer) {
    // nest generated files under the Go file with the same base name
    consumer.addNestingRule(".go", "_string.go");
    // For example, foo_easyjson.go is shown nested under foo.go.
    consumer.addNestingRule(".go", "_easyjson.go");
    consumer.addNestingRule(".go", "_reform.go");
  }
}
