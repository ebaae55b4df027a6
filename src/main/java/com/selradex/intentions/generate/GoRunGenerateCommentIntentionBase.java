/*
 * Shared base for intentions that run go generate from a go:generate comment in a Go file on the
 * local disk. Availability first defers to the go generate gutter marker, then asks the subclass
 * hook isAvailable(file, element), which also sets the label, and finally requires the element to
 * be a go:generate comment. invoke locates the file again, asks the subclass for an executor and,
 * when one is returned, runs it with visible output.
 */
package com.selradex.intentions.generate;

import com.selradex.editor.marker.GoRunGenerateLineMarkerProvider;
import com.selradex.intentions.GoBaseIntentionAction;
import com.selradex.psi.GoFile;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.util.GoExecutor;
import com.intellij.codeInsight.daemon.LineMarkerSettings;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoRunGenerateCommentIntentionBase extends GoBaseIntentionAction implements Iconable {
  @NotNull private final String myFamilyName;
  /**
   * When true, the intention is offered even while the go generate gutter marker is enabled.
   */
  private final boolean myIgnoreLineMarkerSettings;

  public GoRunGenerateCommentIntentionBase(@NotNull String familyName, boolean ignoreLineMarkerSettings) {
    myFamilyName = familyName;
    myIgnoreLineMarkerSettings = ignoreLineMarkerSettings;
    setText(familyName);
  }

  @Nullable
  @Override
  public Icon getIcon(int flags) {
    return AllIcons.General.Run;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // When the gutter marker is enabled, it offers the same actions instead of this intention.
    if (!myIgnoreLineMarkerSettings && LineMarkerSettings.getSettings().isEnabled(new GoRunGenerateLineMarkerProvider())) return false;
    VirtualFile file = findFile(element);
    return isAvailable(file, element) && GoPsiUtil.isFlaggedComment(element, "go:generate");
  }

  protected boolean isAvailable(@Nullable VirtualFile file, @NotNull PsiElement element) {
    // Default hook: available only when findFile found a file; subclasses override it to set their
    // label and add their own checks.
    return file != null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    VirtualFile file = findFile(element);
    if (file != null) {
      GoExecutor executor = createExecutor(project, file, element);
      // A null executor, for example when a subclass finds no command text or import path, means
      // nothing runs.
      if (executor != null) {
        executor.executeWithOutput(result -> {
          // On success the virtual file system is refreshed asynchronously, so files written by go
          // generate show up in the IDE.
          if (result) VirtualFileManager.getInstance().asyncRefresh(null);
        });
      }
    }
  }

  @Nullable
  protected abstract GoExecutor createExecutor(@NotNull Project project, @NotNull VirtualFile file, @NotNull PsiElement element);

  @Nullable
  private static VirtualFile findFile(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = file.getVirtualFile();
    // Only Go files backed by the local file system count, since the subclasses run go generate in
    // this file's parent directory; null here makes invoke do nothing and the default hook report
    // unavailable.
    return file instanceof GoFile && virtualFile != null && virtualFile.isInLocalFileSystem() ? virtualFile : null;
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return myFamilyName;
  }
}
