// Stand-in for the host platform: what a file chooser may pick.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileChooserDescriptor {
  private final boolean myChooseFiles;
  private final boolean myChooseFolders;
  private final boolean myChooseMultiple;
  @Nullable private String myTitle;

  /**
   * chooseJars, chooseJarsAsFiles and chooseJarContents are ignored here, unlike IntelliJ, which
   * keeps them so archives can be chosen.
   */
  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
    myChooseFiles = chooseFiles;
    myChooseFolders = chooseFolders;
    myChooseMultiple = chooseMultiple;
  }

  public boolean isChooseFiles() {
    return myChooseFiles;
  }

  public boolean isChooseFolders() {
    return myChooseFolders;
  }

  public boolean isChooseMultiple() {
    return myChooseMultiple;
  }

  public boolean isFileSelectable(@NotNull VirtualFile file) {
    return file.isDirectory() ? myChooseFolders : myChooseFiles;
  }

  @Nullable
  public String getTitle() {
    return myTitle;
  }

  public void setTitle(@Nullable String title) {
    myTitle = title;
  }
}
