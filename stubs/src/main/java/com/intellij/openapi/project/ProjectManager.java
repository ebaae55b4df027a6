// Stand-in for the host platform: opens projects on folders and knows the open ones.
package com.intellij.openapi.project;

import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ProjectManager {
  @Topic.AppLevel
  public static final Topic<ProjectManagerListener> TOPIC = new Topic<>("Project open and close events", ProjectManagerListener.class);

  private static final ProjectManager INSTANCE = new ProjectManager();

  private final List<Project> myOpenProjects = new ArrayList<>();
  private Project myDefaultProject;

  @NotNull
  public static ProjectManager getInstance() {
    return INSTANCE;
  }

  @Nullable
  public static ProjectManager getInstanceIfCreated() {
    // Never null here, unlike the platform, where null means the manager is not created yet.
    return INSTANCE;
  }

  /** Opens a project on the folder (or returns the one already open there). */
  @NotNull
  public synchronized Project loadAndOpenProject(@NotNull Path folder) {
    Path normalized = folder.toAbsolutePath().normalize();
    for (Project project : myOpenProjects) {
      if (project instanceof ProjectImpl && ((ProjectImpl)project).getBaseNioPath().equals(normalized)) return project;
    }
    ProjectImpl project = new ProjectImpl(normalized);
    myOpenProjects.add(project);
    project.opened();
    ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).projectOpened(project);
    return project;
  }

  @NotNull
  public synchronized Project[] getOpenProjects() {
    return myOpenProjects.toArray(new Project[0]);
  }

  @NotNull
  public synchronized Project getDefaultProject() {
    if (myDefaultProject == null) {
      // The default project is based on the home folder here, whereas the platform's default
      // project has no base path.
      myDefaultProject = new ProjectImpl(Path.of(System.getProperty("user.home"))) {
        @Override
        public boolean isDefault() {
          return true;
        }
      };
    }
    return myDefaultProject;
  }

  public boolean closeAndDispose(@NotNull Project project) {
    project.dispose();
    // Always true here, while the platform's close can be vetoed and then returns false.
    return true;
  }

  /** Called by a project being disposed. */
  public void closed(@NotNull Project project) {
    boolean wasOpen;
    synchronized (this) {
      wasOpen = myOpenProjects.remove(project);
    }
    if (wasOpen) {
      ProjectManagerListener publisher = ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC);
      publisher.projectClosing(project);
      publisher.projectClosed(project);
    }
  }
}
