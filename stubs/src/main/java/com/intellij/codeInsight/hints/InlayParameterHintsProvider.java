// Stand-in for the host platform: a language's provider of parameter name hints (codeInsight.parameterNameHints).
package com.intellij.codeInsight.hints;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public interface InlayParameterHintsProvider {
  /** The hints the editor shows for this element; the editor asks every element of the file. */
  @NotNull
  List<InlayInfo> getParameterHints(@NotNull PsiElement element);

  /** What the hints of the element belong to, for the black list and the "do not show" actions. */
  @Nullable
  HintInfo getHintInfo(@NotNull PsiElement element);

  /** Patterns of methods whose hints are not shown: {@code name(param, param)}, {@code *} matches any text. */
  @NotNull
  Set<String> getDefaultBlackList();

  @Nullable
  default Language getBlackListDependencyLanguage() {
    return null;
  }

  @NotNull
  default List<Option> getSupportedOptions() {
    return Collections.emptyList();
  }
}
