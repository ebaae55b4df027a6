// Stand-in for the host platform: receives the annotations an annotator creates.
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

public interface AnnotationHolder {
  @NotNull
  AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull String message);

  boolean isBatchMode();
}
