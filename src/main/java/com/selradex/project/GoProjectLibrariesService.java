/*
 * Persists project-level Go library settings, adding two flags to the inherited library state:
 * whether GOPATH comes from the system environment, and whether the whole GOPATH is indexed, both
 * true by default. A setter does nothing unless the value actually differs. On a change it bumps
 * the inherited modification count, stores the value, then publishes the library root URLs on the
 * project's message bus and notifies projects that roots changed.
 */
package com.selradex.project;

import com.selradex.GoLibrariesState;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The workspace file is the only non-deprecated storage, so settings are written there while the
 * two older files are still read.
 */
@State(
  name = "GoLibraries",
  storages = {
    @Storage(value = "goLibraries.xml", deprecated = true),
    @Storage(value = "misc.xml", deprecated = true),
    @Storage("$WORKSPACE_FILE$")
  }
)
public class GoProjectLibrariesService extends GoLibrariesService<GoProjectLibrariesService.GoProjectLibrariesState> {
  @Nullable private final Project myProject;

  public GoProjectLibrariesService(@Nullable Project project) {
    myProject = project;
  }

  public static GoProjectLibrariesService getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, GoProjectLibrariesService.class);
  }

  @NotNull
  @Override
  protected GoProjectLibrariesState createState() {
    return new GoProjectLibrariesState();
  }

  @NotNull
  @Override
  protected Project[] getProjectsToNotify() {
    return new Project[]{myProject};
  }

  @Override
  public void loadState(GoProjectLibrariesState state) {
    super.loadState(state);
  }

  public boolean isUseGoPathFromSystemEnvironment() {
    return myState.isUseGoPathFromSystemEnvironment();
  }

  public void setUseGoPathFromSystemEnvironment(boolean useGoPathFromSystemEnvironment) {
    if (myState.isUseGoPathFromSystemEnvironment() != useGoPathFromSystemEnvironment) {
      incModificationCount();
      myState.setUseGoPathFromSystemEnvironment(useGoPathFromSystemEnvironment);
      // Switching the environment flag only broadcasts when the environment defines GOPATH roots;
      // with none, only the modification count and the stored flag change.
      if (myProject != null && !GoSdkUtil.getGoPathsRootsFromEnvironment().isEmpty()) {
        myProject.getMessageBus().syncPublisher(LIBRARIES_TOPIC).librariesChanged(getLibraryRootUrls());
        notifyProjectsAboutChangedRoots();
      }
    }
  }

  public boolean isIndexEntireGopath() {
    return myState.isIndexEntireGoPath();
  }

  public void setIndexEntireGopath(boolean indexEntireGoPath) {
    if (myState.isIndexEntireGoPath() != indexEntireGoPath) {
      incModificationCount();
      myState.setIndexEntireGoPath(indexEntireGoPath);
      // Without a project there is no message bus, so the new value is stored without notifying
      // anyone.
      if (myProject != null) {
        myProject.getMessageBus().syncPublisher(LIBRARIES_TOPIC).librariesChanged(getLibraryRootUrls());
        notifyProjectsAboutChangedRoots();
      }
    }
  }

  // Plain getter and setter pairs let the state serializer read and write both flags; the field
  // initializers apply when no saved value exists.
  public static class GoProjectLibrariesState extends GoLibrariesState {
    private boolean myUseGoPathFromSystemEnvironment = true;
    private boolean myIndexEntireGoPath = true;

    public boolean isUseGoPathFromSystemEnvironment() {
      return myUseGoPathFromSystemEnvironment;
    }

    public void setUseGoPathFromSystemEnvironment(boolean useGoPathFromSystemEnvironment) {
      myUseGoPathFromSystemEnvironment = useGoPathFromSystemEnvironment;
    }

    public boolean isIndexEntireGoPath() {
      return myIndexEntireGoPath;
    }

    public void setIndexEntireGoPath(boolean indexEntireGoPath) {
      myIndexEntireGoPath = indexEntireGoPath;
    }
  }
}
