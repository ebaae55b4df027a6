// Stand-in for the host platform: the local file system, over java.nio.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.impl.local.LocalVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalFileSystem extends VirtualFileSystem {
  public static final String PROTOCOL = "file";

  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  private final Map<Path, LocalVirtualFile> myFiles = new ConcurrentHashMap<>();

  protected LocalFileSystem() {
  }

  @NotNull
  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  @NotNull
  @Override
  public String getProtocol() {
    return PROTOCOL;
  }

  @Nullable
  @Override
  public VirtualFile findFileByPath(@NotNull String path) {
    if (path.isEmpty()) return null;
    return findFileByNioFile(Paths.get(path.replace('/', File.separatorChar)));
  }

  @Nullable
  public VirtualFile findFileByIoFile(@NotNull File file) {
    return findFileByNioFile(file.toPath());
  }

  @Nullable
  public VirtualFile findFileByNioFile(@NotNull Path path) {
    Path normalized = path.toAbsolutePath().normalize();
    if (!Files.exists(normalized)) return null;
    return getOrCreate(normalized);
  }

  /** The one VirtualFile object of the given normalized absolute path (it may not exist). */
  @NotNull
  public LocalVirtualFile getOrCreate(@NotNull Path normalized) {
    return myFiles.computeIfAbsent(normalized, p -> new LocalVirtualFile(this, p));
  }

  /** Keeps the one-object-per-path map right after a file was renamed or moved (children of a moved folder get new objects). */
  public void moved(@NotNull Path oldPath, @NotNull Path newPath, @NotNull LocalVirtualFile file) {
    myFiles.remove(oldPath, file);
    myFiles.keySet().removeIf(p -> p.startsWith(oldPath));
    myFiles.put(newPath, file);
  }
}
