// Stand-in for the host platform: a combo box with a browse button.
package com.intellij.ui;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;

public class ComboboxWithBrowseButton extends ComponentWithBrowseButton<JComboBox> {
  public ComboboxWithBrowseButton() {
    this(new JComboBox());
  }

  public ComboboxWithBrowseButton(@NotNull JComboBox comboBox) {
    super(comboBox, null);
  }

  @NotNull
  public JComboBox getComboBox() {
    return getChildComponent();
  }
}
