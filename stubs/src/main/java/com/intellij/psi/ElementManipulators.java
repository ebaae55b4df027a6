// Stand-in for the host platform: finds the manipulator registered for an element's class (com.intellij.lang.elementManipulator, attribute forClass).
package com.intellij.psi;

import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ElementManipulators {
  private static final ExtensionPointName<Object> EP_NAME = ExtensionPointName.create("com.intellij.lang.elementManipulator");

  private ElementManipulators() {
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(@NotNull T element) {
    // Beans are checked in registration order, and the first whose forClass the element is an
    // instance of wins. The platform's class extension instead picks the registration nearest to
    // the element's own class in its hierarchy.
    for (ExtensionBean bean : EP_NAME.getBeans()) {
      String forClass = bean.getAttribute("forClass");
      if (forClass == null) continue;
      try {
        Class<?> aClass = bean.loadClass(forClass);
        if (aClass.isInstance(element)) {
          Object instance = bean.getInstance();
          if (instance instanceof ElementManipulator) return (ElementManipulator<T>)instance;
        }
      }
      catch (ClassNotFoundException | RuntimeException ignored) {
      }
    }
    return null;
  }

  @NotNull
  public static <T extends PsiElement> ElementManipulator<T> getNotNullManipulator(@NotNull T element) {
    ElementManipulator<T> manipulator = getManipulator(element);
    if (manipulator == null) throw new IllegalStateException("No manipulator for " + element.getClass());
    return manipulator;
  }

  @NotNull
  public static TextRange getValueTextRange(@NotNull PsiElement element) {
    ElementManipulator<PsiElement> manipulator = getManipulator(element);
    return manipulator == null ? TextRange.from(0, element.getTextLength()) : manipulator.getRangeInElement(element);
  }

  @NotNull
  public static <T extends PsiElement> T handleContentChange(@NotNull T element, String text) throws IncorrectOperationException {
    ElementManipulator<T> manipulator = getNotNullManipulator(element);
    T result = manipulator.handleContentChange(element, text);
    return result == null ? element : result;
  }

  @NotNull
  public static <T extends PsiElement> T handleContentChange(@NotNull T element, @NotNull TextRange range, String text) throws IncorrectOperationException {
    ElementManipulator<T> manipulator = getNotNullManipulator(element);
    T result = manipulator.handleContentChange(element, range, text);
    return result == null ? element : result;
  }
}
