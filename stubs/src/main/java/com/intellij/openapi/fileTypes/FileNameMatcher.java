// Stand-in for the host platform: matches file names to a file type.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileNameMatcher {
  boolean acceptsCharSequence(@NotNull CharSequence fileName);

  @NotNull
  String getPresentableString();
}
