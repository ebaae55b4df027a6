// Stand-in for the host platform: a combo box editor over a text field the caller can reach.
package com.intellij.openapi.ui;

import com.intellij.ui.components.JBTextField;
import org.jetbrains.annotations.NotNull;

import javax.swing.plaf.basic.BasicComboBoxEditor;

public class FixedComboBoxEditor extends BasicComboBoxEditor {
  public FixedComboBoxEditor() {
    editor = new JBTextField();
    editor.setBorder(null);
  }

  @NotNull
  public JBTextField getField() {
    return (JBTextField)editor;
  }
}
