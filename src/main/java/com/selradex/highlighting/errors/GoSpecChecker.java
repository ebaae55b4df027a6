package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.i18n.GoBundle;
import com.selradex.inspections.core.GoInspectionMessageWithI18n;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Base of the checkers the annotator runs: each checks one rule of the Go specification on the
 * element it is given and reports errors through the holder.
 */
abstract class GoSpecChecker {
  @NotNull protected final GoAnnotationHolder myHolder;

  protected GoSpecChecker(@NotNull GoAnnotationHolder holder) {
    myHolder = holder;
  }

  protected void error(@NotNull PsiElement element, @NotNull @PropertyKey(resourceBundle = GoBundle.BUNDLE) String key, Object @NotNull ... params) {
    myHolder.newErrorAnnotation(element, GoInspectionMessageWithI18n.message(key, params)).create();
  }

  protected void error(@NotNull TextRange range, @NotNull @PropertyKey(resourceBundle = GoBundle.BUNDLE) String key, Object @NotNull ... params) {
    myHolder.newErrorAnnotation(range, GoInspectionMessageWithI18n.message(key, params)).create();
  }
}
