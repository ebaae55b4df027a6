/*
 * Offers a low-priority intention on a go:generate comment that runs go generate for that one
 * directive rather than for the whole file. The command text is taken from the comment twice: once
 * in isAvailable to label the intention, and once in createExecutor to build the command, both
 * through the same static helper.
 */
package com.selradex.intentions.generate;

import com.selradex.actions.tool.GoGenerateFileAction;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoUtil;
import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoRunGenerateCommentIntention extends GoRunGenerateCommentIntentionBase implements LowPriorityAction {
  public static final String INTENTION_TEXT = "Run go generate on comment";

  public GoRunGenerateCommentIntention() {
    this(false);
  }

  public GoRunGenerateCommentIntention(boolean ignoreLineMarkerSettings) {
    super(INTENTION_TEXT, ignoreLineMarkerSettings);
  }

  @Override
  protected boolean isAvailable(@Nullable VirtualFile file, @NotNull PsiElement element) {
    if (!super.isAvailable(file, element)) return false;
    String generateCommentText = getGenerateCommentText(element);
    // A bare directive with nothing after it yields an empty string, so no intention is offered
    // for it.
    if (generateCommentText.isEmpty()) return false;

    setText("Go generate '" + generateCommentText + "'");
    return true;
  }

  @Nullable
  @Override
  protected GoExecutor createExecutor(@NotNull Project project, @NotNull VirtualFile file, @NotNull PsiElement element) {
    String generateCommentText = getGenerateCommentText(element);
    // The command text goes to go generate's -run flag, which go generate reads as a regular
    // expression matched against directives, and the command runs in the file's directory.
    return generateCommentText.isEmpty() ? null : GoGenerateFileAction.goGenerateExecutor(
      project, GoUtil.module(element), file.getParent(), "-run", generateCommentText
    );
  }

  // Returns the text after the "go:generate" directive, or an empty string if the comment is not one.
  @NotNull
  private static String getGenerateCommentText(@NotNull PsiElement element) {
    // Example: "//go:generate stringer -type=Pill" loses its "//", so the directive check sees
    // "go:generate stringer -type=Pill" and the result is "stringer -type=Pill".
    String text = StringUtil.trimStart(element.getText(), "//");
    text = text.trim();
    if (GoPsiUtil.isFlaggedComment(text, "go:generate")) {
      return text.substring("go:generate".length()).trim();
    }
    return "";
  }
}
