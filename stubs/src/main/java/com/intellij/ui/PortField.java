// Stand-in for the host platform: a spinner of port numbers from a lowest value up to 65535.
package com.intellij.ui;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class PortField extends JSpinner {
  public PortField(int value, int min) {
    super(new SpinnerNumberModel(value, min, 65535, 1));
    setEditor(new JSpinner.NumberEditor(this, "#"));
  }

  public int getNumber() {
    return ((Number)getValue()).intValue();
  }

  public void setNumber(int value) {
    setValue(value);
  }
}
