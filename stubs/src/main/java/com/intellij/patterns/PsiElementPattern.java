// Stand-in for the host platform: a pattern on PSI elements, built from conditions on the element and its ancestors.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Predicate;

public class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> implements ElementPattern<T> {
  @NotNull private final Class<T> myClass;
  @NotNull private final Predicate<PsiElement> myCondition;

  protected PsiElementPattern(@NotNull Class<T> aClass, @NotNull Predicate<PsiElement> condition) {
    myClass = aClass;
    myCondition = condition;
  }

  @Override
  public boolean accepts(@Nullable Object o) {
    return accepts(o, new ProcessingContext());
  }

  @Override
  public boolean accepts(@Nullable Object o, ProcessingContext context) {
    return myClass.isInstance(o) && myCondition.test((PsiElement)o);
  }

  @NotNull
  protected Capture<T> with(@NotNull Predicate<PsiElement> condition) {
    return new Capture<>(myClass, myCondition.and(condition));
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public Capture<T> with(@NotNull PatternCondition<? super T> condition) {
    // Each test gets a fresh ProcessingContext instead of the caller's, unlike the platform, which
    // passes the caller's context on to the condition.
    return with(e -> ((PatternCondition<Object>)condition).accepts(e, new ProcessingContext()));
  }

  /** Some ancestor (not the element itself) is accepted by the pattern. */
  @NotNull
  public Capture<T> inside(@NotNull ElementPattern<? extends PsiElement> pattern) {
    // Starts at the parent, unlike the platform's inside(pattern), which also tests the element
    // itself.
    return with(e -> {
      for (PsiElement p = e.getParent(); p != null && !(p instanceof PsiFile); p = p.getParent()) {
        if (pattern.accepts(p)) return true;
      }
      return false;
    });
  }

  @NotNull
  public Capture<T> inside(@NotNull Class<? extends PsiElement> aClass) {
    return inside(PlatformPatterns.psiElement(aClass));
  }

  @NotNull
  public Capture<T> and(@NotNull ElementPattern<?> pattern) {
    return with(pattern::accepts);
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    protected Capture(@NotNull Class<T> aClass, @NotNull Predicate<PsiElement> condition) {
      super(aClass, condition);
    }
  }
}
