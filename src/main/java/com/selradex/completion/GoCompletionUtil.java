package com.selradex.completion;

import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoType;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.ResolveState;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

public class GoCompletionUtil {
  private GoCompletionUtil() {
  }

  /**
   * The closer an import path is to the current one, the higher: each leading path segment they
   * share counts two, and the very same package one more, so "a/b" ranks "a/b" over "a/b/c" over
   * "a/x" over "z".
   */
  public static int calculatePackagePriority(@NotNull String importPath, @NotNull String currentImportPath) {
    String[] path = importPath.split("/");
    String[] current = currentImportPath.split("/");
    int common = 0;
    while (common < path.length && common < current.length && path[common].equals(current[common])) {
      common++;
    }
    return common * 2 + (importPath.equals(currentImportPath) ? 1 : 0);
  }

  /**
   * An item for a variable, constant or parameter: its name, with its type as the type text.
   */
  @NotNull
  public static LookupElement createVariableLikeLookupElement(@NotNull GoNamedElement element, @NotNull ResolveState state, int priority) {
    String name = ObjectUtils.notNull(element.getName(), "");
    GoType type = element.getGoType(state);
    LookupElementBuilder builder = LookupElementBuilder.createWithSmartPointer(name, element)
      .withTypeText(type != null ? type.getPresentationText() : null);
    return PrioritizedLookupElement.withPriority(builder, priority);
  }
}
