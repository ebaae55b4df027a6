// Stand-in for the host platform: a language's formatter (registered under com.intellij.lang.formatter), giving the blocks of a file.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public interface FormattingModelBuilder {
  @NotNull
  FormattingModel createModel(@NotNull FormattingContext formattingContext);
}
