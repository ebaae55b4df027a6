// Stand-in for the host: a text field holding a whole number within bounds (null when the text is not one).
package com.intellij.ui.components.fields;

import org.jetbrains.annotations.Nullable;

import javax.swing.JTextField;

public class IntegerField extends JTextField {
  private final int myMin;
  private final int myMax;

  public IntegerField(@Nullable String valueName, int minValue, int maxValue) {
    myMin = minValue;
    myMax = maxValue;
  }

  @Nullable
  public Integer getValue() {
    try {
      int value = Integer.parseInt(getText().trim());
      return value >= myMin && value <= myMax ? value : null;
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  public void setValue(@Nullable Integer value) {
    setText(value != null ? String.valueOf(value) : "");
  }
}
