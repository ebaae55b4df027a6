// Stand-in for the host platform: a list cell renderer that a subclass customizes per value (text) over a default label renderer.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Passes on only the text and icon that customize sets, unlike the platform class, which also
 * takes colours and tooltips.
 */
public abstract class ListCellRendererWrapper<T> implements ListCellRenderer<T> {
  private final DefaultListCellRenderer myDefaultRenderer = new DefaultListCellRenderer();
  private String myText;
  private javax.swing.Icon myIcon;

  public abstract void customize(JList list, T value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    myText = null;
    myIcon = null;
    customize(list, value, index, selected, hasFocus);
    Component component = myDefaultRenderer.getListCellRendererComponent(list, myText != null ? myText : value, index, selected, hasFocus);
    myDefaultRenderer.setIcon(myIcon);
    return component;
  }

  public final void setIcon(javax.swing.Icon icon) {
    myIcon = icon;
  }

  public final void setText(String text) {
    myText = text;
  }
}
