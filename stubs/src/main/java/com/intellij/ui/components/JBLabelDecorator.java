// Stand-in for the host platform: a label whose font can be made bold in one call.
package com.intellij.ui.components;

import org.jetbrains.annotations.NotNull;

import java.awt.Font;

public class JBLabelDecorator extends JBLabel {
  private JBLabelDecorator(String text) {
    super(text);
  }

  @NotNull
  public static JBLabelDecorator createJBLabelDecorator(String text) {
    return new JBLabelDecorator(text);
  }

  @NotNull
  public JBLabelDecorator setBold(boolean bold) {
    Font font = getFont();
    if (font != null) setFont(font.deriveFont(bold ? Font.BOLD : Font.PLAIN));
    return this;
  }
}
