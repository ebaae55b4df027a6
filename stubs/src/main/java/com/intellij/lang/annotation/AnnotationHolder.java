// Stand-in for the host platform: receives the annotations an annotator creates.
package com.intellij.lang.annotation;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AnnotationHolder {
  @NotNull
  AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull String message);

  boolean isBatchMode();

  @Deprecated
  Annotation createAnnotation(@NotNull HighlightSeverity severity, @NotNull TextRange range, @Nullable String message, @Nullable String tooltip);
}
