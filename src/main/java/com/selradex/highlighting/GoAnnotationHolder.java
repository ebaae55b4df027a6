/*
 * Wraps an AnnotationHolder so that Go checks report GoInspectionMessage objects rather than raw
 * strings. Each newAnnotation variant takes the message's text, starts a builder with the given
 * severity, and sets its range to either an element or a text range. The error variants fix the
 * severity to ERROR and delegate to these.
 */
package com.selradex.highlighting;

import com.selradex.inspections.core.GoInspectionMessage;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps the host's annotation holder so that the annotator and its checkers report with
 * {@link GoInspectionMessage}s. Each method returns the host's builder; the caller adds fixes and
 * calls create().
 */
public class GoAnnotationHolder {
  @NotNull private final AnnotationHolder myHolder;

  public GoAnnotationHolder(@NotNull AnnotationHolder holder) {
    myHolder = holder;
  }

  @NotNull
  public AnnotationHolder getHolder() {
    // Lets checks reach the host holder directly for calls this wrapper does not offer.
    return myHolder;
  }

  @NotNull
  public AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull PsiElement element, @NotNull GoInspectionMessage message) {
    return myHolder.newAnnotation(severity, message.getText()).range(element);
  }

  @NotNull
  public AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull TextRange range, @NotNull GoInspectionMessage message) {
    return myHolder.newAnnotation(severity, message.getText()).range(range);
  }

  @NotNull
  public AnnotationBuilder newErrorAnnotation(@NotNull PsiElement element, @NotNull GoInspectionMessage message) {
    return newAnnotation(HighlightSeverity.ERROR, element, message);
  }

  @NotNull
  public AnnotationBuilder newErrorAnnotation(@NotNull TextRange range, @NotNull GoInspectionMessage message) {
    return newAnnotation(HighlightSeverity.ERROR, range, message);
  }

  public boolean isBatchMode() {
    // Delegates to the host holder, which reports whether annotation runs as a batch inspection
    // rather than as editor highlighting.
    return myHolder.isBatchMode();
  }
}
