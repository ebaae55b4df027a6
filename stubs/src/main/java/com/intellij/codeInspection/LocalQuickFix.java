// Stand-in for the host platform: a fix of a problem found by a local inspection.
package com.intellij.codeInspection;

public interface LocalQuickFix extends QuickFix<ProblemDescriptor> {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  default boolean startInWriteAction() {
    return true;
  }

  /** Whether the fix may be applied to many problems at once, without an editor. */
  default boolean availableInBatchMode() {
    return true;
  }

  /** What the preview of the fix shows; a fix that changes no file text shows nothing. */
  @org.jetbrains.annotations.NotNull
  default com.intellij.codeInsight.intention.preview.IntentionPreviewInfo generatePreview(
    @org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project,
    @org.jetbrains.annotations.NotNull ProblemDescriptor previewDescriptor) {
    return com.intellij.codeInsight.intention.preview.IntentionPreviewInfo.DIFF;
  }
}
