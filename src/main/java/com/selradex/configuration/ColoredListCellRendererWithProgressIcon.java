package com.selradex.configuration;

import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.util.ui.AsyncProcessIcon;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * A list renderer whose closed combo cell shows a spinner at its right while the given progress
 * icon runs (until it is disposed).
 */
public abstract class ColoredListCellRendererWithProgressIcon<T> extends ColoredListCellRenderer<T> {
  @NotNull private final AsyncProcessIcon myProgressIcon;

  protected ColoredListCellRendererWithProgressIcon(@NotNull AsyncProcessIcon progressIcon) {
    myProgressIcon = progressIcon;
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    Component result = super.getListCellRendererComponent(list, value, index, selected, hasFocus);
    if (index == -1 && !myProgressIcon.isDisposed()) {
      JPanel panel = new JPanel(new BorderLayout());
      panel.setOpaque(false);
      panel.add(result, BorderLayout.CENTER);
      panel.add(myProgressIcon, BorderLayout.EAST);
      return panel;
    }
    return result;
  }
}
