// Stand-in for the host platform: builds a form: rows of (label, component) in a GridBagLayout panel.
package com.intellij.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FormBuilder {
  private final JPanel myPanel = new JPanel(new GridBagLayout());
  private int myLine;
  private int myVerticalGap = 2;
  private int myLeftIndent;

  @NotNull
  public static FormBuilder createFormBuilder() {
    return new FormBuilder();
  }

  @NotNull
  public FormBuilder setVerticalGap(int gap) {
    myVerticalGap = gap;
    return this;
  }

  @NotNull
  public FormBuilder setFormLeftIndent(int indent) {
    myLeftIndent = indent;
    return this;
  }

  @NotNull
  public FormBuilder addComponent(@NotNull JComponent component) {
    return addLabeledComponent((JComponent)null, component);
  }

  @NotNull
  public FormBuilder addLabeledComponent(@Nullable String label, @NotNull JComponent component) {
    return addLabeledComponent(label == null ? null : new JLabel(label), component);
  }

  @NotNull
  public FormBuilder addLabeledComponent(@Nullable JComponent label, @NotNull JComponent component) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = myLine++;
    c.insets = new Insets(myVerticalGap, myLeftIndent, 0, 4);
    c.anchor = GridBagConstraints.WEST;
    if (label != null) {
      c.gridx = 0;
      myPanel.add(label, c);
      c = (GridBagConstraints)c.clone();
      c.gridx = 1;
      c.insets = new Insets(myVerticalGap, 0, 0, 0);
    }
    else {
      c.gridx = 0;
      c.gridwidth = 2;
    }
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    myPanel.add(component, c);
    return this;
  }

  @NotNull
  public FormBuilder addComponentFillVertically(@NotNull JComponent component, int topInset) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = myLine++;
    c.gridx = 0;
    c.gridwidth = 2;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(topInset, myLeftIndent, 0, 0);
    myPanel.add(component, c);
    return this;
  }

  @NotNull
  public JPanel getPanel() {
    return myPanel;
  }
}
