// Stand-in for the host platform: a lazy element type whose nodes may be reparsed alone.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IReparseableElementType extends ILazyParseableElementType {
  public IReparseableElementType(@NotNull String debugName, @Nullable Language language) {
    super(debugName, language);
  }

  public boolean isParsable(@NotNull CharSequence buffer, @NotNull Language fileLanguage, @NotNull com.intellij.openapi.project.Project project) {
    return false;
  }
}
