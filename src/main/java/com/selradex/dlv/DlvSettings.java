package com.selradex.dlv;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.settings.DebuggerConfigurableProvider;
import com.intellij.xdebugger.settings.DebuggerSettingsCategory;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The public fields are the persisted state and are stored in dlv.xml under the name DlvSettings.
 */
@State(name = "DlvSettings", storages = @Storage("dlv.xml"))
public class DlvSettings implements PersistentStateComponent<DlvSettings> {
  public boolean useNativeBackend;
  public boolean rebuildTransitivePackages = true;
  /**
   * The settings form only accepts depths from 1 up to Integer.MAX_VALUE.
   */
  public int stackDepth = 50;
  public int goroutinesLimit = 1000;
  /**
   * While false, Delve's own load limits apply and the max* values below are not sent.
   */
  public boolean useCustomDelveSettings;
  public int maxStructFields = -1;
  public int maxStringLen = 64;
  public int maxStringLenInCall = 64;
  public int maxArrayValues = 64;
  /**
   * The name of one of DlvValueRenderers.getRenderersSelectableInUi().
   */
  public String integerFormat = DlvValueRenderers.DECIMAL.getName();
  public boolean showTypeNames = true;
  public boolean showPointerAddresses;

  @Nullable
  @Override
  public DlvSettings getState() {
    // The component serves as its own state object, so its public fields are what gets saved.
    return this;
  }

  /**
   * The data-views page's "Show types" box (showTypeNames), under the name the debugging lessons use.
   */
  public boolean getShowTypes() {
    return showTypeNames;
  }

  public void setShowTypes(boolean showTypes) {
    showTypeNames = showTypes;
  }

  @NotNull
  public static DlvSettings getInstance() {
    return ServiceManager.getService(DlvSettings.class);
  }

  @Override
  public void loadState(@NotNull DlvSettings state) {
    // Copies the loaded values into this instance, so callers of getInstance see them.
    XmlSerializerUtil.copyBean(state, this);
  }

  /**
   * Open debug sessions show values through the data-view settings, so their views are rebuilt.
   */
  public static void onDataViewsSettingsChanged() {
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      for (XDebugSession session : XDebuggerManager.getInstance(project).getDebugSessions()) {
        session.rebuildViews();
      }
    }
  }

  public static final class DlvConfigurableProvider extends DebuggerConfigurableProvider {
    @NotNull
    @Override
    public Collection<? extends Configurable> getConfigurables(@NotNull DebuggerSettingsCategory category) {
      // The Delve page is offered under the general debugger category and the Go data-views page under
      // data views; every other category gets none.
      if (category == DebuggerSettingsCategory.GENERAL) {
        return Collections.singletonList(new DlvSettingsUi());
      }
      else if (category == DebuggerSettingsCategory.DATA_VIEWS) {
        return Collections.singletonList(new DlvDataViewsSettingsUi());
      }
      else {
        return Collections.emptyList();
      }
    }
  }
}
