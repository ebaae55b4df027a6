// Stand-in for the host platform: a task run under a progress indicator; queue() runs it at once on the calling thread.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Task {
  protected final Project myProject;
  protected String myTitle;

  /**
   * canBeCancelled is dropped in this stub, while the platform's task keeps it as its cancellable
   * flag.
   */
  protected Task(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
    myProject = project;
    myTitle = title;
  }

  public abstract void run(@NotNull ProgressIndicator indicator);

  public void onSuccess() {
  }

  public void onCancel() {
  }

  public void onThrowable(@NotNull Throwable error) {
    com.intellij.openapi.diagnostic.Logger.getInstance(Task.class).error(error);
  }

  public void onFinished() {
  }

  @Nullable
  public final Project getProject() {
    return myProject;
  }

  @NotNull
  public final String getTitle() {
    return myTitle;
  }

  @NotNull
  public final Task setTitle(@NotNull String title) {
    myTitle = title;
    return this;
  }

  /**
   * This stub always returns true, while the platform answers from the application's headless or
   * unit test mode.
   */
  public boolean isHeadless() {
    return true;
  }

  public void queue() {
    ProgressManager.getInstance().run(this);
  }

  public abstract static class Backgroundable extends Task implements PerformInBackgroundOption {
    private final PerformInBackgroundOption myBackgroundOption;

    public Backgroundable(@Nullable Project project, @NotNull String title) {
      this(project, title, true);
    }

    public Backgroundable(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
      this(project, title, canBeCancelled, null);
    }

    public Backgroundable(@Nullable Project project, @NotNull String title, boolean canBeCancelled, @Nullable PerformInBackgroundOption backgroundOption) {
      super(project, title, canBeCancelled);
      myBackgroundOption = backgroundOption;
    }

    @Override
    public boolean shouldStartInBackground() {
      return myBackgroundOption == null || myBackgroundOption.shouldStartInBackground();
    }
  }

  public abstract static class Modal extends Task {
    public Modal(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
      super(project, title, canBeCancelled);
    }
  }
}
