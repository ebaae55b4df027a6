// Stand-in for the host platform: a file of the local file system, read and written through java.nio.
package com.intellij.openapi.vfs.impl.local;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VFileProperty;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.openapi.vfs.newvfs.NewVirtualFile;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class LocalVirtualFile extends NewVirtualFile {
  private final LocalFileSystem myFileSystem;
  private Path myPath;
  private long myModificationStamp;

  public LocalVirtualFile(@NotNull LocalFileSystem fileSystem, @NotNull Path path) {
    myFileSystem = fileSystem;
    myPath = path;
  }

  @NotNull
  @Override
  public String getName() {
    Path name = myPath.getFileName();
    return name == null ? myPath.toString().replace(File.separatorChar, '/') : name.toString();
  }

  @NotNull
  @Override
  public VirtualFileSystem getFileSystem() {
    return myFileSystem;
  }

  @NotNull
  @Override
  public String getPath() {
    return myPath.toString().replace(File.separatorChar, '/');
  }

  @Override
  public boolean isWritable() {
    return Files.isWritable(myPath);
  }

  @Override
  public boolean isDirectory() {
    return Files.isDirectory(myPath);
  }

  @Override
  public boolean isValid() {
    return Files.exists(myPath);
  }

  @Override
  public boolean isInLocalFileSystem() {
    return true;
  }

  @Override
  public boolean is(@NotNull VFileProperty property) {
    switch (property) {
      case SYMLINK:
        return Files.isSymbolicLink(myPath);
      case HIDDEN:
        // Only a leading dot counts as hidden in this stub, unlike the platform, which reads the
        // file system's hidden attribute.
        return getName().startsWith(".");
      case SPECIAL:
        return Files.exists(myPath) && !Files.isRegularFile(myPath) && !Files.isDirectory(myPath);
    }
    return false;
  }

  @Nullable
  @Override
  public VirtualFile getParent() {
    Path parent = myPath.getParent();
    return parent == null ? null : myFileSystem.getOrCreate(parent);
  }

  @Override
  public VirtualFile[] getChildren() {
    if (!Files.isDirectory(myPath)) return EMPTY_ARRAY;
    List<VirtualFile> result = new ArrayList<>();
    try (Stream<Path> stream = Files.list(myPath)) {
      stream.sorted(Comparator.comparing(p -> p.getFileName().toString())).forEach(p -> result.add(myFileSystem.getOrCreate(p)));
    }
    catch (IOException e) {
      return EMPTY_ARRAY;
    }
    return result.toArray(EMPTY_ARRAY);
  }

  @Nullable
  @Override
  public VirtualFile findChild(@NotNull String name) {
    if (name.isEmpty() || name.contains("/") || !Files.isDirectory(myPath)) return null;
    Path child = myPath.resolve(name).normalize();
    return Files.exists(child, LinkOption.NOFOLLOW_LINKS) || Files.exists(child) ? myFileSystem.getOrCreate(child) : null;
  }

  @NotNull
  @Override
  public VirtualFile createChildData(Object requestor, @NotNull String name) throws IOException {
    return createChild(requestor, name, false);
  }

  @NotNull
  @Override
  public VirtualFile createChildDirectory(Object requestor, @NotNull String name) throws IOException {
    return createChild(requestor, name, true);
  }

  /**
   * No creating, deleting, renaming, moving or writing method here checks for a write action,
   * unlike the platform, which requires one for every change to a file.
   */
  @NotNull
  private VirtualFile createChild(Object requestor, @NotNull String name, boolean directory) throws IOException {
    Path child = myPath.resolve(name).normalize();
    if (directory ? !Files.isDirectory(child) : !Files.exists(child)) {
      VFileEvent event = new VFileCreateEvent(requestor, this, name);
      VirtualFileManager.getInstance().fireBefore(event);
      if (directory) Files.createDirectories(child);
      else Files.createFile(child);
      VirtualFileManager.getInstance().fireAfter(event);
    }
    return myFileSystem.getOrCreate(child);
  }

  @Override
  public void delete(Object requestor) throws IOException {
    VFileEvent event = new VFileDeleteEvent(requestor, this);
    VirtualFileManager.getInstance().fireBefore(event);
    if (Files.isDirectory(myPath)) {
      try (Stream<Path> walk = Files.walk(myPath)) {
        for (Path p : (Iterable<Path>)walk.sorted(Comparator.reverseOrder())::iterator) {
          Files.delete(p);
        }
      }
    }
    else {
      Files.deleteIfExists(myPath);
    }
    VirtualFileManager.getInstance().fireAfter(event);
  }

  @Override
  public void rename(Object requestor, @NotNull String newName) throws IOException {
    // The event carries no property name and no old or new value, unlike the platform's rename
    // event, which names the name property and both names.
    VFileEvent event = new VFilePropertyChangeEvent(requestor, this);
    VirtualFileManager.getInstance().fireBefore(event);
    moveTo(myPath.resolveSibling(newName));
    VirtualFileManager.getInstance().fireAfter(event);
  }

  @Override
  public void move(Object requestor, @NotNull VirtualFile newParent) throws IOException {
    VirtualFile oldParent = getParent();
    VFileEvent event = new VFileMoveEvent(requestor, this, oldParent != null ? oldParent : newParent, newParent);
    VirtualFileManager.getInstance().fireBefore(event);
    moveTo(newParent.toNioPath().resolve(getName()));
    VirtualFileManager.getInstance().fireAfter(event);
  }

  private void moveTo(@NotNull Path target) throws IOException {
    Path newPath = target.toAbsolutePath().normalize();
    Files.move(myPath, newPath, StandardCopyOption.REPLACE_EXISTING);
    Path oldPath = myPath;
    myPath = newPath;
    myFileSystem.moved(oldPath, newPath, this);
    myModificationStamp++;
  }

  @NotNull
  @Override
  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myPath);
  }

  @NotNull
  @Override
  public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException {
    // newModificationStamp and newTimeStamp are ignored in this stub, unlike the platform, where
    // they set the file's stamps after the write.
    return new ByteArrayOutputStream() {
      @Override
      public void close() throws IOException {
        VFileEvent event = new VFileContentChangeEvent(requestor, LocalVirtualFile.this);
        VirtualFileManager.getInstance().fireBefore(event);
        Files.write(myPath, toByteArray());
        myModificationStamp++;
        VirtualFileManager.getInstance().fireAfter(event);
      }
    };
  }

  @Override
  public long getTimeStamp() {
    try {
      return Files.getLastModifiedTime(myPath).toMillis();
    }
    catch (IOException e) {
      return 0;
    }
  }

  @Override
  public long getModificationStamp() {
    return getTimeStamp() + myModificationStamp;
  }

  @Override
  public long getLength() {
    try {
      return Files.isRegularFile(myPath) ? Files.size(myPath) : 0;
    }
    catch (IOException e) {
      return 0;
    }
  }

  @Override
  public void refresh(boolean asynchronous, boolean recursive, @Nullable Runnable postRunnable) {
    // Runs postRunnable at once and rereads nothing, unlike the platform, which first brings its
    // cached copy in line with the disk.
    if (postRunnable != null) postRunnable.run();
  }

  @NotNull
  @Override
  public Path toNioPath() {
    return myPath;
  }
}
