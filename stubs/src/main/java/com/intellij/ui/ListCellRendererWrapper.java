// Stand-in for the host platform: a list cell renderer that a subclass customizes per value (text) over a default label renderer.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class ListCellRendererWrapper<T> implements ListCellRenderer<T> {
  private final DefaultListCellRenderer myDefaultRenderer = new DefaultListCellRenderer();
  private String myText;

  public abstract void customize(JList list, T value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    myText = null;
    customize(list, value, index, selected, hasFocus);
    return myDefaultRenderer.getListCellRendererComponent(list, myText != null ? myText : value, index, selected, hasFocus);
  }

  public final void setText(String text) {
    myText = text;
  }
}
