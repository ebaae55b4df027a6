// Stand-in for the host platform: moves files to a directory in one write command, around each file's registered MoveFileHandler.
package com.intellij.refactoring.move.moveFilesOrDirectories;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.usageView.UsageInfo;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoveFilesOrDirectoriesProcessor {
  @NotNull private final Project myProject;
  @NotNull private final PsiElement[] myElementsToMove;
  @NotNull private final PsiDirectory myNewParent;
  private final boolean mySearchInComments;
  private final boolean mySearchInNonJavaFiles;

  public MoveFilesOrDirectoriesProcessor(@NotNull Project project, @NotNull PsiElement[] elements, @NotNull PsiDirectory newParent,
                                         boolean searchInComments, boolean searchInNonJavaFiles) {
    myProject = project;
    myElementsToMove = elements;
    myNewParent = newParent;
    mySearchInComments = searchInComments;
    mySearchInNonJavaFiles = searchInNonJavaFiles;
  }

  /**
   * As the host does: the handlers find the usages and prepare each file, the files are moved, then
   * each handler updates its moved file and retargets the usages. Only files are moved here.
   */
  public void run() {
    WriteCommandAction.runWriteCommandAction(myProject, () -> {
      Map<PsiElement, PsiElement> oldToNewMap = new LinkedHashMap<>();
      Map<PsiFile, List<UsageInfo>> usages = new LinkedHashMap<>();
      for (PsiElement element : myElementsToMove) {
        if (!(element instanceof PsiFile)) continue;
        PsiFile file = (PsiFile)element;
        MoveFileHandler handler = MoveFileHandler.forElement(file);
        List<UsageInfo> found = handler.findUsages(file, myNewParent, mySearchInComments, mySearchInNonJavaFiles);
        usages.put(file, found != null ? found : new ArrayList<>());
        handler.prepareMovedFile(file, myNewParent, oldToNewMap);
      }
      for (PsiFile file : usages.keySet()) {
        MoveFilesOrDirectoriesUtil.doMoveFile(file, myNewParent);
        oldToNewMap.put(file, file);
      }
      for (Map.Entry<PsiFile, List<UsageInfo>> entry : usages.entrySet()) {
        MoveFileHandler handler = MoveFileHandler.forElement(entry.getKey());
        handler.updateMovedFile(entry.getKey());
        handler.retargetUsages(Collections.unmodifiableList(entry.getValue()), oldToNewMap);
      }
    });
  }
}
