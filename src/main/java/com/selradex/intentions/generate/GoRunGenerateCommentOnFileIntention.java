/*
 * Runs go generate on the single file holding the go:generate comment, passing its path and using
 * its directory as the working directory. Alongside the intention it shows the shortcut of the
 * action registered under GoGenerateFileAction's simple class name.
 */
package com.selradex.intentions.generate;

import com.selradex.actions.tool.GoGenerateFileAction;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoUtil;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ShortcutProvider;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoRunGenerateCommentOnFileIntention extends GoRunGenerateCommentIntentionBase implements ShortcutProvider {

  public GoRunGenerateCommentOnFileIntention() {
    super("Run go generate on file", false);
  }

  @Override
  protected boolean isAvailable(@Nullable VirtualFile file, @NotNull PsiElement element) {
    // The label is set before the default file check, so a null file keeps the previous text and
    // the intention is simply not offered.
    if (file != null) setText("Go generate '" + file.getName() + "'");
    return super.isAvailable(file, element);
  }

  @Nullable
  @Override
  protected GoExecutor createExecutor(@NotNull Project project, @NotNull VirtualFile file, @NotNull PsiElement element) {
    return GoGenerateFileAction.goGenerateExecutor(project, GoUtil.module(element), file.getParent(), file.getPath());
  }

  @Nullable
  @Override
  public ShortcutSet getShortcut() {
    AnAction action = findAction();
    // Null when no action is registered under that id, in which case no shortcut is shown.
    return action != null ? action.getShortcutSet() : null;
  }

  private static AnAction findAction() {
    return ActionManager.getInstance().getAction(GoGenerateFileAction.class.getSimpleName());
  }
}
