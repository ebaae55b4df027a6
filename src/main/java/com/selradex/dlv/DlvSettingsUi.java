/*
 * Edits the Delve debugger settings page: a stack depth field and two checkboxes that mirror
 * DlvSettings.stackDepth, useNativeBackend and rebuildTransitivePackages. The constructor builds
 * the panel, then the settings framework calls reset to copy stored values into the controls,
 * isModified to compare them, and apply to write them back. The native backend box is visible only
 * when GoOsManager.isMac() returns true.
 */
package com.selradex.dlv;

import com.selradex.GoOsManager;
import com.selradex.configuration.GoUIUtil;
import com.intellij.openapi.options.ConfigurableUi;
import com.intellij.openapi.util.Comparing;
import com.intellij.ui.components.fields.IntegerField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.jetbrains.annotations.NotNull;

public class DlvSettingsUi implements ConfigurableUi<DlvSettings> {
  private JCheckBox myUseNative;
  private JCheckBox myRebuildTransitivePackages;
  private JPanel myPanel;
  private IntegerField myDepthField;

  private JTextPane myRebuildTransitivePackagesDescriptionPane;

  public DlvSettingsUi() {
    // Layout must run first because it creates every control that the next line and the reset,
    // isModified and apply methods use.
    $$$setupUI$$$();
    myUseNative.setVisible(GoOsManager.isMac());
  }

  @Override
  public void reset(@NotNull DlvSettings settings) {
    myUseNative.setSelected(settings.useNativeBackend);
    myRebuildTransitivePackages.setSelected(settings.rebuildTransitivePackages);
    //noinspection ConstantConditions
    myDepthField.setValue(settings.stackDepth);
  }

  @Override
  public boolean isModified(@NotNull DlvSettings settings) {
    // Comparing.equal compares the field's Integer with the boxed stored depth by value, not by
    // reference.
    return myUseNative.isSelected() != settings.useNativeBackend
           || myRebuildTransitivePackages.isSelected() != settings.rebuildTransitivePackages
           || !Comparing.equal(myDepthField.getValue(), Integer.valueOf(settings.stackDepth));
  }

  @Override
  public void apply(@NotNull DlvSettings settings) {
    // All three fields are written even while the native box is hidden, so on other systems the
    // native flag keeps whatever value reset loaded.
    settings.useNativeBackend = myUseNative.isSelected();
    settings.rebuildTransitivePackages = myRebuildTransitivePackages.isSelected();
    //noinspection ConstantConditions
    settings.stackDepth = myDepthField.getValue();
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myPanel;
  }

  private void createUIComponents() {
    myRebuildTransitivePackagesDescriptionPane = GoUIUtil.createDescriptionPane(false);
    // The depth accepts 1 through Integer.MAX_VALUE, and "Stack" is the value name the field is
    // given.
    myDepthField = new IntegerField("Stack", 1, Integer.MAX_VALUE);
  }

  // Builds the settings form layout
  private void $$$setupUI$$$() {
    // These two components are built here rather than in the layout steps below, and they must
    // exist before those steps read them.
    createUIComponents();
    JPanel panel = new JPanel();
    myPanel = panel;
    // Five rows by three columns: row 0 holds the depth label, the depth field and a horizontal
    // spacer, rows 1 to 3 hold the two checkboxes and the description, and row 4 holds a spacer
    // that pushes the content upward.
    panel.setLayout(new GridLayoutManager(5, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    JCheckBox useNativeBox = new JCheckBox();
    myUseNative = useNativeBox;
    useNativeBox.setText("Use native backend");
    useNativeBox.setMnemonic('N');
    // Index 4 underlines the "n" of "native", matching mnemonic 'N'.
    useNativeBox.setDisplayedMnemonicIndex(4);
    panel.add(useNativeBox, new GridConstraints(1, 0, 1, 2, 8, 0, 3, 0, null, null, null));
    JCheckBox rebuildBox = new JCheckBox();
    myRebuildTransitivePackages = rebuildBox;
    rebuildBox.setText("Rebuild transitive packages");
    rebuildBox.setMnemonic('R');
    rebuildBox.setDisplayedMnemonicIndex(0);
    panel.add(rebuildBox, new GridConstraints(2, 0, 1, 2, 9, 0, 3, 0, null, null, null));
    JTextPane descriptionPane = myRebuildTransitivePackagesDescriptionPane;
    descriptionPane.setContentType("text/html");
    descriptionPane.setEditable(false);
    descriptionPane.setText("<html>\n  <head>\n    \n  </head>\n  <body>\n    <p>\n      For better debugging experience Delve needs to recompile optimized \n      modules in $GOROOT/pkg.\n    </p>\n  </body>\n</html>\n");
    // The description spans all three columns beneath the rebuild checkbox, with a preferred size
    // of 150 by 50.
    panel.add(descriptionPane, new GridConstraints(3, 0, 1, 3, 1, 1, 6, 6, null, new Dimension(150, 50), null, 4));
    panel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 6, 1, null, null, null));
    JLabel label = new JLabel();
    label.setText("Stack depth:");
    panel.add(label, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    JTextField depthField = myDepthField;
    depthField.setColumns(4);
    panel.add(depthField, new GridConstraints(0, 1, 1, 1, 0, 1, 0, 0, null, new Dimension(25, -1), null));
    panel.add(new Spacer(), new GridConstraints(4, 2, 1, 1, 0, 2, 1, 6, null, null, null));
  }

  /**
   * Returns the same panel as getComponent.
   */
  public JComponent $$$getRootComponent$$$() {
    return myPanel;
  }
}
