// Stand-in for the host platform: the state of the new project/module wizard.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WizardContext {
  @Nullable private final Project myProject;
  @NotNull private final Disposable myDisposable;

  public WizardContext(@Nullable Project project, @NotNull Disposable parentDisposable) {
    myProject = project;
    myDisposable = Disposer.newDisposable("wizard");
    Disposer.register(parentDisposable, myDisposable);
  }

  /** The project a module is added to; null when a new project is created. */
  @Nullable
  public Project getProject() {
    return myProject;
  }

  public boolean isCreatingNewProject() {
    return myProject == null;
  }

  @NotNull
  public Disposable getDisposable() {
    return myDisposable;
  }
}
