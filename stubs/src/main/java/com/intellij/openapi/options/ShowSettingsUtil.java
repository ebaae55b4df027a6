// Stand-in for the host platform: opens a settings page in a dialog (OK applies it).
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

import java.awt.GraphicsEnvironment;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

  @NotNull
  public static ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  /** Opens the settings with the page of that display name selected; here the page's name is printed. */
  public void showSettingsDialog(@Nullable Project project, @NotNull String nameToSelect) {
    System.out.println("settings: " + nameToSelect);
  }

  /** Opens the settings with the page of that class selected; here the page's class is printed. */
  public <T extends Configurable> void showSettingsDialog(@Nullable Project project, @NotNull Class<T> configurableClass) {
    System.out.println("settings: " + configurableClass.getSimpleName());
  }

  public boolean editConfigurable(@Nullable Project project, @NotNull Configurable configurable) {
    JComponent component = configurable.createComponent();
    configurable.reset();
    if (GraphicsEnvironment.isHeadless() || component == null) {
      configurable.disposeUIResources();
      return false;
    }
    int result = JOptionPane.showConfirmDialog(null, component, configurable.getDisplayName(), JOptionPane.OK_CANCEL_OPTION,
                                               JOptionPane.PLAIN_MESSAGE);
    boolean applied = false;
    if (result == JOptionPane.OK_OPTION && configurable.isModified()) {
      try {
        configurable.apply();
        applied = true;
      }
      catch (ConfigurationException e) {
        JOptionPane.showMessageDialog(null, e.getMessage(), configurable.getDisplayName(), JOptionPane.ERROR_MESSAGE);
      }
    }
    configurable.disposeUIResources();
    return applied;
  }
}
