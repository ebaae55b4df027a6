// Stand-in for the host platform: receives the annotations an annotator creates.
package com.intellij.lang.annotation;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AnnotationHolder {
  @NotNull
  AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull String message);

  @NotNull
  AnnotationBuilder newSilentAnnotation(@NotNull HighlightSeverity severity);

  @NotNull
  AnnotationSession getCurrentAnnotationSession();

  boolean isBatchMode();

  @Deprecated
  Annotation createAnnotation(@NotNull HighlightSeverity severity, @NotNull TextRange range, @Nullable String message, @Nullable String tooltip);

  @Deprecated
  default Annotation createAnnotation(@NotNull HighlightSeverity severity, @NotNull TextRange range, @Nullable String message) {
    return createAnnotation(severity, range, message, message);
  }

  @Deprecated
  default Annotation createErrorAnnotation(@NotNull PsiElement element, @Nullable String message) {
    return createAnnotation(HighlightSeverity.ERROR, element.getTextRange(), message);
  }

  @Deprecated
  default Annotation createErrorAnnotation(@NotNull ASTNode node, @Nullable String message) {
    return createAnnotation(HighlightSeverity.ERROR, node.getTextRange(), message);
  }

  @Deprecated
  default Annotation createErrorAnnotation(@NotNull TextRange range, @Nullable String message) {
    return createAnnotation(HighlightSeverity.ERROR, range, message);
  }

  @Deprecated
  default Annotation createWarningAnnotation(@NotNull PsiElement element, @Nullable String message) {
    return createAnnotation(HighlightSeverity.WARNING, element.getTextRange(), message);
  }

  @Deprecated
  default Annotation createWarningAnnotation(@NotNull TextRange range, @Nullable String message) {
    return createAnnotation(HighlightSeverity.WARNING, range, message);
  }

  @Deprecated
  default Annotation createWeakWarningAnnotation(@NotNull PsiElement element, @Nullable String message) {
    return createAnnotation(HighlightSeverity.WEAK_WARNING, element.getTextRange(), message);
  }

  @Deprecated
  default Annotation createWeakWarningAnnotation(@NotNull TextRange range, @Nullable String message) {
    return createAnnotation(HighlightSeverity.WEAK_WARNING, range, message);
  }

  @Deprecated
  default Annotation createInfoAnnotation(@NotNull PsiElement element, @Nullable String message) {
    return createAnnotation(HighlightSeverity.INFORMATION, element.getTextRange(), message);
  }

  @Deprecated
  default Annotation createInfoAnnotation(@NotNull ASTNode node, @Nullable String message) {
    return createAnnotation(HighlightSeverity.INFORMATION, node.getTextRange(), message);
  }

  @Deprecated
  default Annotation createInfoAnnotation(@NotNull TextRange range, @Nullable String message) {
    return createAnnotation(HighlightSeverity.INFORMATION, range, message);
  }
}
