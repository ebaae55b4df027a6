// Stand-in for the host platform: the registry of file types.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public abstract class FileTypeRegistry {
  @NotNull
  public static FileTypeRegistry getInstance() {
    return FileTypeManager.getInstance();
  }

  @NotNull
  public abstract FileType[] getRegisteredFileTypes();

  @NotNull
  public abstract FileType getFileTypeByFile(@NotNull VirtualFile file);

  @NotNull
  public abstract FileType getFileTypeByFileName(@NotNull CharSequence fileNameSeq);

  @NotNull
  public FileType getFileTypeByFileName(@NotNull String fileName) {
    return getFileTypeByFileName((CharSequence)fileName);
  }

  @NotNull
  public abstract FileType getFileTypeByExtension(@NotNull String extension);

  public boolean isFileOfType(@NotNull VirtualFile file, @NotNull FileType type) {
    return getFileTypeByFile(file) == type;
  }
}
