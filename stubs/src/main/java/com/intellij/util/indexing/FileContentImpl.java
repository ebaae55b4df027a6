// Stand-in for the host platform: the content of a file of a project, with its PSI.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileContentImpl extends UserDataHolderBase implements FileContent {
  private final VirtualFile myFile;
  private final Project myProject;
  private PsiFile myPsiFile;

  public FileContentImpl(@NotNull VirtualFile file, @Nullable Project project) {
    myFile = file;
    myProject = project;
  }

  /**
   * The text and stamp are ignored and no project is kept, so getPsiFile throws for content made
   * this way, while the platform's content holds the given text.
   */
  public FileContentImpl(@NotNull VirtualFile file, @NotNull CharSequence contentAsText, long documentStamp) {
    myFile = file;
    myProject = null;
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return myFile.getFileType();
  }

  @NotNull
  @Override
  public VirtualFile getFile() {
    return myFile;
  }

  @NotNull
  @Override
  public String getFileName() {
    return myFile.getName();
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Nullable
  private PsiFile getPsiFileOrNull() {
    if (myPsiFile == null && myProject != null) myPsiFile = PsiManager.getInstance(myProject).findFile(myFile);
    return myPsiFile;
  }

  @NotNull
  @Override
  public PsiFile getPsiFile() {
    PsiFile file = getPsiFileOrNull();
    if (file == null) throw new IllegalStateException("No PSI for " + myFile);
    return file;
  }

  @NotNull
  public PsiFile getPsiFileForPsiDependentIndex() {
    return getPsiFile();
  }
}
