// Stand-in for the host platform: more virtual file helpers.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VfsUtil extends VfsUtilCore {
  /**
   * Does nothing here; the platform marks the files dirty and refreshes them from disk.
   */
  public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile @NotNull ... files) {
  }

  @NotNull
  public static VirtualFile createDirectoryIfMissing(@NotNull String directoryPath) throws IOException {
    File dir = new File(directoryPath);
    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + directoryPath);
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(dir);
    if (file == null) throw new IOException("Cannot find " + directoryPath);
    return file;
  }

  public static void saveText(@NotNull VirtualFile file, @NotNull String text) throws IOException {
    file.setBinaryContent(text.getBytes(file.isCharsetSet() ? file.getCharset() : StandardCharsets.UTF_8));
  }
}
