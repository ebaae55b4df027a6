// Stand-in for the host platform: spacing rules between element types; the first rule that matches two blocks gives their spacing.
package com.intellij.formatting;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpacingBuilder {
  public SpacingBuilder(@NotNull CodeStyleSettings settings, @NotNull Language language) {
  }

  /** The spacing of the first rule that matches the two blocks, or null when none does (no rule is made here yet). */
  @Nullable
  public Spacing getSpacing(@NotNull Block parent, @Nullable Block child1, @NotNull Block child2) {
    return null;
  }
}
