// Stand-in for the host platform: an input filter accepting files of given types.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class DefaultFileTypeSpecificInputFilter implements FileBasedIndex.FileTypeSpecificInputFilter {
  private final FileType[] myFileTypes;

  public DefaultFileTypeSpecificInputFilter(@NotNull FileType... fileTypes) {
    myFileTypes = fileTypes;
  }

  @Override
  public void registerFileTypesUsedForIndexing(@NotNull com.intellij.util.Consumer<? super FileType> fileTypeSink) {
    for (FileType type : myFileTypes) fileTypeSink.consume(type);
  }

  @Override
  public boolean acceptInput(@NotNull VirtualFile file) {
    FileType type = file.getFileType();
    for (FileType t : myFileTypes) if (t == type) return true;
    return false;
  }
}
