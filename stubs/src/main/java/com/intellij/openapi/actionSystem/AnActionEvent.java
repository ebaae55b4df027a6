// Stand-in for the host platform: the event of a user action, with the data context it happened in.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
  @NotNull private final DataContext myDataContext;
  @NotNull private final Presentation myPresentation;

  public AnActionEvent(@NotNull DataContext dataContext) {
    this(dataContext, new Presentation());
  }

  private AnActionEvent(@NotNull DataContext dataContext, @NotNull Presentation presentation) {
    myDataContext = dataContext;
    myPresentation = presentation;
  }

  /** An event at the place (e.g. "EditorPopup"); a null presentation gets a fresh one. */
  @NotNull
  public static AnActionEvent createFromDataContext(@NotNull String place, @Nullable Presentation presentation, @NotNull DataContext dataContext) {
    return new AnActionEvent(dataContext, presentation != null ? presentation : new Presentation());
  }

  @NotNull
  public Presentation getPresentation() {
    return myPresentation;
  }

  @Nullable
  public <T> T getData(@NotNull DataKey<T> key) {
    return key.getData(myDataContext);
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
