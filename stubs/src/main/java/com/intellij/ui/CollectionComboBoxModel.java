// Stand-in for the host platform: a combo box model over a list.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CollectionComboBoxModel<T> extends AbstractListModel<T> implements ComboBoxModel<T> {
  @NotNull private final List<T> myItems;
  @Nullable private Object mySelection;

  public CollectionComboBoxModel() {
    this(new ArrayList<>());
  }

  public CollectionComboBoxModel(@NotNull List<T> items) {
    myItems = items;
    mySelection = items.isEmpty() ? null : items.get(0);
  }

  public CollectionComboBoxModel(@NotNull List<T> items, @Nullable T selection) {
    myItems = items;
    mySelection = selection;
  }

  @Override
  public int getSize() {
    return myItems.size();
  }

  @Override
  public T getElementAt(int index) {
    // An index outside the list gives null here, while the platform's model reads the list
    // directly and throws.
    return index >= 0 && index < myItems.size() ? myItems.get(index) : null;
  }

  @Override
  public void setSelectedItem(@Nullable Object item) {
    if (mySelection != item) {
      mySelection = item;
      fireContentsChanged(this, -1, -1);
    }
  }

  @Nullable
  @Override
  public Object getSelectedItem() {
    return mySelection;
  }

  @NotNull
  public List<T> getItems() {
    return myItems;
  }

  /** Tells the views that the backing list changed. */
  public void update() {
    fireContentsChanged(this, -1, -1);
  }

  public void add(@NotNull T item) {
    myItems.add(item);
    fireIntervalAdded(this, myItems.size() - 1, myItems.size() - 1);
  }
}
