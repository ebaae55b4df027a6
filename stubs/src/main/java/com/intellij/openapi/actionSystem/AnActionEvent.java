// Stand-in for the host platform: the event of a user action, with the data context it happened in.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
  @NotNull private final DataContext myDataContext;

  public AnActionEvent(@NotNull DataContext dataContext) {
    myDataContext = dataContext;
  }

  @NotNull
  public DataContext getDataContext() {
    return myDataContext;
  }

  /**
   * The project of the data context (data id "project"), or null.
   */
  @Nullable
  public Project getProject() {
    Object project = myDataContext.getData("project");
    return project instanceof Project ? (Project)project : null;
  }
}
