// Stand-in for the host platform: a list that is small when it holds few items.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;

public class SmartList<E> extends ArrayList<E> {
  public SmartList() {
    super(1);
  }

  public SmartList(E element) {
    super(1);
    add(element);
  }

  public SmartList(@NotNull Collection<? extends E> elements) {
    super(elements);
  }

  @SafeVarargs
  public SmartList(@NotNull E... elements) {
    super(elements.length);
    for (E e : elements) add(e);
  }
}
