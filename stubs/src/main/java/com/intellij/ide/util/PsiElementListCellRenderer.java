// Stand-in for the host platform: renders a PSI element in a chooser list as its text and, greyed, its container.
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;
import java.util.Comparator;

public abstract class PsiElementListCellRenderer<T extends PsiElement> implements ListCellRenderer<Object> {
  public abstract String getElementText(T element);

  @Nullable
  protected abstract String getContainerText(T element, String name);

  /** The line a chooser shows for the element: its text, then its container in parentheses. */
  @NotNull
  @SuppressWarnings("unchecked")
  public String getFullText(@NotNull PsiElement element) {
    T t = (T)element;
    String name = getElementText(t);
    String container = getContainerText(t, name);
    return name + (container != null && !container.isEmpty() ? " (" + container + ")" : "");
  }

  /** Orders elements the way the list shows them: by their text, then their container. */
  @NotNull
  public Comparator<T> getComparator() {
    return Comparator.comparing(this::getFullText);
  }

  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    return new JLabel(value instanceof PsiElement ? getFullText((PsiElement)value) : String.valueOf(value));
  }
}
