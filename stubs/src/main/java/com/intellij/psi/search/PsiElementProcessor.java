// Stand-in for the host platform: processes PSI elements; false stops.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;

@FunctionalInterface
public interface PsiElementProcessor<T extends PsiElement> {
  boolean execute(@NotNull T element);

  /**
   * Has no getCollection or toArray, unlike the platform class.
   */
  class CollectElements<T extends PsiElement> implements PsiElementProcessor<T> {
    private final Collection<T> myCollection;

    public CollectElements() {
      this(new ArrayList<>());
    }

    public CollectElements(@NotNull Collection<T> collection) {
      myCollection = collection;
    }

    @Override
    public boolean execute(@NotNull T element) {
      myCollection.add(element);
      return true;
    }
  }

  /**
   * Has no getFoundElement, unlike the platform class.
   */
  class FindElement<T extends PsiElement> implements PsiElementProcessor<T> {
    private T myFoundElement;

    public boolean isFound() {
      return myFoundElement != null;
    }

    public boolean setFound(T element) {
      myFoundElement = element;
      return false;
    }

    @Override
    public boolean execute(@NotNull T element) {
      return setFound(element);
    }
  }
}
