/*
 * Per-project dep settings saved in the workspace file: whether dep integration is on and the dep
 * executable path. Turning integration on or off publishes to DEP_INTEGRATION_TOPIC on the project
 * message bus, but only when the value actually changes. getState hands out the single live state
 * object, and loadState copies loaded values into it rather than replacing it.
 */
package com.selradex.dep;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Tag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
  name = "GoDepProject",
  storages = @Storage(StoragePathMacros.WORKSPACE_FILE)
)
public class GoDepProjectSettings implements PersistentStateComponent<GoDepProjectSettings.GoDepProjectSettingsState> {
  private final GoDepProjectSettingsState myState;
  private final Project myProject;

  public GoDepProjectSettings(@NotNull Project project) {
    // A fresh state means integration is off and the path is empty until loadState runs.
    myState = new GoDepProjectSettingsState();
    myProject = project;
  }

  @NotNull
  public static GoDepProjectSettings getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, GoDepProjectSettings.class);
  }

  public void setIntegrationEnabled(boolean enable) {
    if (myState.integrationEnabled != enable) {
      myState.integrationEnabled = enable;
      // syncPublisher calls subscribers synchronously, before this method returns.
      myProject.getMessageBus().syncPublisher(DEP_INTEGRATION_TOPIC).changed();
    }
  }

  public boolean isIntegrationEnabled() {
    return myState.integrationEnabled;
  }

  /**
   * Unlike the integration flag, changing the path sends no message.
   */
  public void setExecutablePath(@NotNull String depExecutablePath) {
    myState.executablePath = depExecutablePath;
  }

  @NotNull
  public String getExecutablePath() {
    return myState.executablePath;
  }

  @Nullable
  @Override
  public GoDepProjectSettingsState getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull GoDepProjectSettingsState state) {
    // copyBean copies the loaded fields into the existing myState, so the object returned by
    // getState stays the same.
    XmlSerializerUtil.copyBean(state, myState);
  }

  public static final Topic<GoDepIntegrationListener> DEP_INTEGRATION_TOPIC
    = Topic.create("dep integration toggled", GoDepIntegrationListener.class);

  public interface GoDepIntegrationListener {
    void changed();
  }

  static class GoDepProjectSettingsState {
    @Tag("integration-enabled")
    public boolean integrationEnabled;

    @Tag("exec-path")
    public String executablePath = "";
  }
}
