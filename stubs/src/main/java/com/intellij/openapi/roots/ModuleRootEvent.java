// Stand-in for the host platform: a roots change event of a project.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;

import java.util.EventObject;

import org.jetbrains.annotations.NotNull;

public class ModuleRootEvent extends EventObject {
  public ModuleRootEvent(@NotNull Project project, boolean fileTypes) {
    super(project);
  }

  @NotNull
  public Project getProject() {
    return (Project)getSource();
  }
}
