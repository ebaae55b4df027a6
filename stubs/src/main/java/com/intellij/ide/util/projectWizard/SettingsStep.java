// Stand-in for the host platform: the settings step of the wizard, where builders add their fields.
package com.intellij.ide.util.projectWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class SettingsStep {
  @NotNull private final WizardContext myContext;
  private final JPanel myPanel = new JPanel(new GridBagLayout());
  private int myRow;

  public SettingsStep(@NotNull WizardContext context) {
    myContext = context;
  }

  @NotNull
  public WizardContext getContext() {
    return myContext;
  }

  /** Adds a row: the label, then the field (the label first, as the host lays them out). */
  public void addSettingsField(@NotNull String label, @NotNull JComponent field) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = myRow++;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(4, 4, 0, 4);
    c.gridx = 0;
    JPanel row = new JPanel(new java.awt.BorderLayout(4, 0));
    row.add(new com.intellij.ui.components.JBLabel(label), java.awt.BorderLayout.WEST);
    row.add(field, java.awt.BorderLayout.CENTER);
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    myPanel.add(row, c);
  }

  @NotNull
  public JPanel getComponent() {
    return myPanel;
  }
}
