// Stand-in for the host platform: a combo box.
package com.intellij.openapi.ui;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
  public ComboBox() {
  }

  public ComboBox(ComboBoxModel<E> model) {
    super(model);
  }

  /** A combo of that preferred width. */
  public ComboBox(ComboBoxModel<E> model, int width) {
    super(model);
    setPreferredSize(new java.awt.Dimension(width, getPreferredSize().height));
  }

  public ComboBox(E[] items) {
    super(items);
  }
}
