// Stand-in for the host platform: a language's import optimizer (lang.importOptimizer): what Optimize Imports runs on a file.
package com.intellij.lang;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface ImportOptimizer {

  /** Computes the changes in a read action; the returned runnable applies them (in a write action). */
  @NotNull
  Runnable processFile(@NotNull PsiFile file);
}
