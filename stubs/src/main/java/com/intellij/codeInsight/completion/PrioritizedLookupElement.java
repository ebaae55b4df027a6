// Stand-in for the host platform: a lookup item with a priority; higher priorities sort first.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import org.jetbrains.annotations.NotNull;

public final class PrioritizedLookupElement<T extends LookupElement> extends LookupElementDecorator<T> {
  private final double myPriority;

  private PrioritizedLookupElement(@NotNull T delegate, double priority) {
    super(delegate);
    myPriority = priority;
  }

  @NotNull
  public static LookupElement withPriority(@NotNull LookupElement element, double priority) {
    return new PrioritizedLookupElement<>(element, priority);
  }

  /** The priority of the item, looking through its decorators; 0 when none is given. */
  public static double getPriority(@NotNull LookupElement element) {
    LookupElement e = element;
    while (e instanceof LookupElementDecorator) {
      if (e instanceof PrioritizedLookupElement) return ((PrioritizedLookupElement<?>)e).myPriority;
      e = ((LookupElementDecorator<?>)e).getDelegate();
    }
    return 0;
  }
}
