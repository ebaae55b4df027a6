// Stand-in for the host platform: language-specific steps around moving a file (registered under com.intellij.moveFileHandler).
package com.intellij.refactoring.move.moveFilesOrDirectories;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;

public abstract class MoveFileHandler {
  public static final ExtensionPointName<MoveFileHandler> EP_NAME = ExtensionPointName.create("com.intellij.moveFileHandler");

  private static final MoveFileHandler DEFAULT = new MoveFileHandler() {
    @Override
    public boolean canProcessElement(PsiFile element) {
      return true;
    }

    @Override
    public void prepareMovedFile(PsiFile file, PsiDirectory moveDestination, Map<PsiElement, PsiElement> oldToNewMap) {
    }

    @Nullable
    @Override
    public List<UsageInfo> findUsages(PsiFile psiFile, PsiDirectory newParent, boolean searchInComments, boolean searchInNonJavaFiles) {
      return null;
    }

    @Override
    public void retargetUsages(List<UsageInfo> usageInfos, Map<PsiElement, PsiElement> oldToNewMap) {
    }

    @Override
    public void updateMovedFile(PsiFile file) {
    }
  };

  public abstract boolean canProcessElement(PsiFile element);

  /** Called before the file is moved to moveDestination. */
  public abstract void prepareMovedFile(PsiFile file, PsiDirectory moveDestination, Map<PsiElement, PsiElement> oldToNewMap);

  @Nullable
  public abstract List<UsageInfo> findUsages(PsiFile psiFile, PsiDirectory newParent, boolean searchInComments, boolean searchInNonJavaFiles);

  public abstract void retargetUsages(List<UsageInfo> usageInfos, Map<PsiElement, PsiElement> oldToNewMap);

  /** Called after the file is in its new directory. */
  public abstract void updateMovedFile(PsiFile file) throws IncorrectOperationException;

  /** The first registered handler that can process the file, else one that does nothing. */
  @NotNull
  public static MoveFileHandler forElement(@NotNull PsiFile element) {
    for (MoveFileHandler handler : EP_NAME.getExtensionList()) {
      if (handler.canProcessElement(element)) return handler;
    }
    return DEFAULT;
  }
}
