/*
 * A Swing form whose checkbox turns dep integration on and whose path field holds the dep
 * executable, kept in step with GoDepProjectSettings. getComponent builds both controls and must
 * run first: reset, isModified and apply do nothing while either field is null, and dispose sets
 * both fields back to null. Ticking the checkbox enables the path field. Applying also adds the
 * path to the application-wide GoDepSettings.
 */
package com.selradex.dep.configuration;

import com.selradex.dep.GoDepModuleBuilder;
import com.selradex.dep.GoDepProjectSettings;
import com.selradex.dep.GoDepSettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.ConfigurableUi;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.util.EmptyConsumer;
import com.intellij.util.ui.FormBuilder;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDepSettingsUI implements ConfigurableUi<GoDepProjectSettings>, Disposable {
  @Nullable private JCheckBox myEnableIntegrationCheckBox;
  @Nullable private TextFieldWithHistoryWithBrowseButton myExecutablePathField;

  private final Project myProject;
  private final boolean myDialogMode;

  public GoDepSettingsUI(@NotNull Project project, boolean dialogMode) {
    myProject = project;
    myDialogMode = dialogMode;
  }

  @Override
  public void reset(@NotNull GoDepProjectSettings settings) {
    // Both fields exist only between getComponent and dispose, so outside that window a reset
    // changes nothing.
    if (myEnableIntegrationCheckBox != null && myExecutablePathField != null) {
      myEnableIntegrationCheckBox.setSelected(settings.isIntegrationEnabled());
      myExecutablePathField.setText(settings.getExecutablePath());
    }
  }

  @Override
  public boolean isModified(@NotNull GoDepProjectSettings settings) {
    if (myEnableIntegrationCheckBox != null && myExecutablePathField != null) {
      // The form counts as changed when the checkbox differs or the text differs exactly, so an
      // added trailing space counts as a change.
      return myEnableIntegrationCheckBox.isSelected() != settings.isIntegrationEnabled() ||
             !myExecutablePathField.getText().equals(settings.getExecutablePath());
    }
    return false;
  }

  @Override
  public void apply(@NotNull GoDepProjectSettings settings) {
    if (myEnableIntegrationCheckBox != null && myExecutablePathField != null) {
      settings.setIntegrationEnabled(myEnableIntegrationCheckBox.isSelected());
      settings.setExecutablePath(myExecutablePathField.getText());
      // Besides the project setting, the same text is passed to the application-level
      // GoDepSettings through addExecutablePath.
      GoDepSettings.getInstance().addExecutablePath(myExecutablePathField.getText());
    }
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    // The starting state is read from the stored project settings, so the path field starts
    // disabled when integration is off.
    boolean integrationEnabled = GoDepProjectSettings.getInstance(myProject).isIntegrationEnabled();

    myExecutablePathField = GoDepModuleBuilder.createDepPathTextField(this, EmptyConsumer.getInstance());
    // This explicit call is needed because the checkbox listener fires only on a state change: a
    // new checkbox is unselected, so setSelected(false) below fires nothing and would leave the
    // field enabled.
    myExecutablePathField.setEnabled(integrationEnabled);

    myEnableIntegrationCheckBox = createEnableDepIntegrationCheckBox(this, myExecutablePathField);
    myEnableIntegrationCheckBox.setSelected(integrationEnabled);

    JPanel form = FormBuilder.createFormBuilder()
      .addComponent(myEnableIntegrationCheckBox)
      .addLabeledComponent("Dep location:", myExecutablePathField)
      .getPanel();

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(form, BorderLayout.NORTH);
    if (myDialogMode) {
      // In dialog mode the preferred width is fixed at 400 and the height is given as -1.
      panel.setPreferredSize(new Dimension(400, -1));
    }

    return panel;
  }

  @Override
  public void dispose() {
    // After disposal reset, isModified and apply become no-ops until getComponent runs again.
    myEnableIntegrationCheckBox = null;
    myExecutablePathField = null;
  }

  @NotNull
  private static JCheckBox createEnableDepIntegrationCheckBox(@NotNull Disposable parent,
                                                              @NotNull TextFieldWithHistoryWithBrowseButton field) {
    JCheckBox checkBox = new JCheckBox("Enable dep integration");
    // The listener ties the field's enabled state to the checkbox for every later toggle,
    // including the setSelected(true) in getComponent.
    checkBox.addItemListener(e -> field.setEnabled(e.getStateChange() == ItemEvent.SELECTED));

    // The checkbox's disposal is registered under the given parent, here the form itself, so
    // disposing the form also disposes the checkbox.
    Disposer.register(parent, () -> UIUtil.dispose(checkBox));
    return checkBox;
  }
}
