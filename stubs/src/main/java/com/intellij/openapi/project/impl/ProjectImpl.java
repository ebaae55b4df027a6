// Stand-in for the host platform: a project opened on a folder, with its services and the machine's Go SDK.
package com.intellij.openapi.project.impl;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.components.ServiceContainer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

public class ProjectImpl extends ServiceContainer implements Project {
  private final Path myBasePath;
  private final String myName;
  private final String myGoRoot;
  private final MessageBus myMessageBus = new MessageBus(ApplicationManager.getApplication().getMessageBus());

  public ProjectImpl(@NotNull Path basePath) {
    super("com.intellij.projectService", "project-components", Project.class);
    myBasePath = basePath.toAbsolutePath().normalize();
    Path fileName = myBasePath.getFileName();
    // The name comes from the folder here, whereas the platform can take a stored project name
    // instead.
    myName = fileName == null ? myBasePath.toString() : fileName.toString();
    myGoRoot = MachineGoSdk.getGoRoot();
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @NotNull
  @Override
  public String getBasePath() {
    return myBasePath.toString().replace('\\', '/');
  }

  @NotNull
  public Path getBaseNioPath() {
    return myBasePath;
  }

  @Nullable
  @Override
  public VirtualFile getBaseDir() {
    return LocalFileSystem.getInstance().findFileByNioFile(myBasePath);
  }

  /** Stand-in extra: GOROOT of the Go SDK the project was opened with (the machine's), or null. */
  @Nullable
  public String getGoRoot() {
    return myGoRoot;
  }

  @NotNull
  @Override
  public MessageBus getMessageBus() {
    return myMessageBus;
  }

  /** Creates the project components and tells them the project opened. */
  public void opened() {
    for (Object component : createComponents()) {
      if (component instanceof ProjectComponent) {
        try {
          ((ProjectComponent)component).projectOpened();
        }
        catch (RuntimeException | LinkageError e) {
          Logger.getInstance(ProjectImpl.class).error("Project component " + component.getClass().getName() + " failed: " + e);
        }
      }
    }    // then the plug-ins' post-startup activities, as the host runs them once the project is open
    // Runs every post-startup activity at once on the caller's thread, whereas the platform defers
    // them and runs those that are not DumbAware only once indexing ends.
    for (com.intellij.openapi.startup.StartupActivity activity : com.intellij.openapi.startup.StartupActivity.POST_STARTUP_ACTIVITY.getExtensionList()) {
      try {
        activity.runActivity(this);
      }
      catch (RuntimeException | LinkageError e) {
        Logger.getInstance(ProjectImpl.class).error("Startup activity " + activity.getClass().getName() + " failed: " + e);
      }
    }
  }

  @Override
  public void dispose() {
    if (myDisposed) return;
    for (Object component : createdServices()) {
      if (component instanceof ProjectComponent) {
        try {
          ((ProjectComponent)component).projectClosed();
        }
        catch (RuntimeException | LinkageError ignored) {
        }
      }
    }
    myDisposed = true;
    ProjectManager.getInstance().closed(this);
    super.dispose();
    myMessageBus.dispose();
  }

  @Override
  public String toString() {
    return "Project(name=" + myName + ", path=" + getBasePath() + ")";
  }
}
