// Stand-in for the host platform: more virtual file helpers.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VfsUtil extends VfsUtilCore {
  public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile @NotNull ... files) {
  }

  public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, File @NotNull ... files) {
  }

  @Nullable
  public static VirtualFile findFileByIoFile(@NotNull File file, boolean refreshIfNeeded) {
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }

  @Nullable
  public static VirtualFile findRelativeFile(@NotNull String uri, @Nullable VirtualFile base) {
    return base != null ? base.findFileByRelativePath(uri) : LocalFileSystem.getInstance().findFileByPath(uri);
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
