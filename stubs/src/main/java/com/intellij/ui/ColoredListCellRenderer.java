// Stand-in for the host platform: a list cell renderer built from styled text fragments and an icon.
package com.intellij.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ColoredListCellRenderer<T> extends JLabel implements ListCellRenderer<T> {
  private final List<String> myFragments = new ArrayList<>();
  private final List<SimpleTextAttributes> myAttributes = new ArrayList<>();

  protected ColoredListCellRenderer() {
    setOpaque(true);
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    clear();
    setIcon(null);
    setBackground(selected ? list.getSelectionBackground() : list.getBackground());
    setForeground(selected ? list.getSelectionForeground() : list.getForeground());
    customizeCellRenderer(list, value, index, selected, hasFocus);
    StringBuilder html = new StringBuilder("<html>");
    for (int i = 0; i < myFragments.size(); i++) {
      SimpleTextAttributes attributes = myAttributes.get(i);
      String text = myFragments.get(i).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
      // Only each fragment's foreground colour is drawn, and not in a selected row; font styles
      // and background colours in the attributes are dropped, which the platform's renderer draws.
      if (attributes.getFgColor() != null && !selected) {
        html.append(String.format("<font color='#%06x'>", attributes.getFgColor().getRGB() & 0xffffff)).append(text).append("</font>");
      }
      else {
        html.append(text);
      }
    }
    setText(html.append("</html>").toString());
    return this;
  }

  protected abstract void customizeCellRenderer(@NotNull JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  public void append(@NotNull String fragment) {
    append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  public void append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes) {
    myFragments.add(fragment);
    myAttributes.add(attributes);
  }

  public void clear() {
    myFragments.clear();
    myAttributes.clear();
  }

  @Override
  public void setIcon(@Nullable Icon icon) {
    super.setIcon(icon);
  }
}
