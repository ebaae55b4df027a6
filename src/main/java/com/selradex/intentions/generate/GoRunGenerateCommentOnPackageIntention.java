/*
 * Runs go generate on the package of the file holding the go:generate comment, naming the package
 * by its import path and working in the file's directory. Availability rests on that import path
 * alone, and the path is looked up again when the executor is built.
 */
package com.selradex.intentions.generate;

import com.selradex.actions.tool.GoGenerateFileAction;
import com.selradex.psi.GoFile;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoRunGenerateCommentOnPackageIntention extends GoRunGenerateCommentIntentionBase {
  public GoRunGenerateCommentOnPackageIntention() {
    this(false);
  }

  public GoRunGenerateCommentOnPackageIntention(boolean ignoreLineMarkerSettings) {
    super("Run go generate on package", ignoreLineMarkerSettings);
  }

  @Override
  protected boolean isAvailable(@Nullable VirtualFile file, @NotNull PsiElement element) {
    String packageText = getPackageImportPath(element);
    // Without an import path there is nothing to pass to go generate, so the intention is hidden.
    if (packageText == null) return false;
    setText("Go generate '" + packageText + "'");
    return true;
  }

  @Nullable
  @Override
  protected GoExecutor createExecutor(@NotNull Project project, @NotNull VirtualFile file, @NotNull PsiElement element) {
    String packageText = getPackageImportPath(element);
    return packageText != null ? GoGenerateFileAction.goGenerateExecutor(project, GoUtil.module(element), file.getParent(), packageText)
                               : null;
  }

  private static String getPackageImportPath(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    // nullize turns an empty import path into null, so an empty path hides the intention just as a
    // non-Go file does.
    return file instanceof GoFile ? StringUtil.nullize(((GoFile)file).getImportPath(false)) : null;
  }
}
