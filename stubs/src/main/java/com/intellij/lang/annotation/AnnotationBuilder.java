// Stand-in for the host platform: builds one annotation; create() adds it to the holder.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * Declares only part of the platform builder's methods, which also cover things such as highlight
 * type, gutter icon and problem group.
 */
public interface AnnotationBuilder {
  @NotNull
  AnnotationBuilder range(@NotNull TextRange range);

  @NotNull
  AnnotationBuilder range(@NotNull ASTNode element);

  @NotNull
  AnnotationBuilder range(@NotNull PsiElement element);

  @NotNull
  AnnotationBuilder afterEndOfLine();

  @NotNull
  AnnotationBuilder textAttributes(@NotNull TextAttributesKey key);

  @NotNull
  AnnotationBuilder tooltip(@NotNull String tooltip);

  @NotNull
  AnnotationBuilder withFix(@NotNull IntentionAction fix);

  @NotNull
  FixBuilder newFix(@NotNull IntentionAction fix);

  @NotNull
  FixBuilder newLocalQuickFix(@NotNull LocalQuickFix fix, @NotNull ProblemDescriptor problemDescriptor);

  void create();

  interface FixBuilder {
    @NotNull
    FixBuilder range(@NotNull TextRange range);

    @NotNull
    FixBuilder key(@NotNull Object key);

    @NotNull
    AnnotationBuilder registerFix();
  }
}
