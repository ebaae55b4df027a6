package com.selradex.dlv;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.SimpleConfigurable;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.xdebugger.settings.DebuggerConfigurableProvider;
import com.intellij.xdebugger.settings.DebuggerSettingsCategory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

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
  public int stacktraceDepth = 50;

  @Nullable
  @Override
  public DlvSettings getState() {
    // The component serves as its own state object, so its public fields are what gets saved.
    return this;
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

  public static final class DlvConfigurableProvider extends DebuggerConfigurableProvider {
    @NotNull
    @Override
    public Collection<? extends Configurable> getConfigurables(@NotNull DebuggerSettingsCategory category) {
      // The Delve page is offered only under the general debugger category; every other category
      // gets none.
      if (category == DebuggerSettingsCategory.GENERAL) {
        List<Configurable> list = Collections.singletonList(SimpleConfigurable.create("dlv", "Delve", DlvSettingsUi.class, DlvSettings::getInstance));
        return list;
      }
      else {
        return Collections.emptyList();
      }
    }
  }
}
