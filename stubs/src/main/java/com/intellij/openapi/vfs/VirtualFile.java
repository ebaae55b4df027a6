// Stand-in for the host platform: a file or folder of a virtual file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public abstract class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];
  public static final String PROP_WRITABLE = "writable";

  private Charset myCharset;

  @NotNull
  public abstract String getName();

  @NotNull
  public CharSequence getNameSequence() {
    return getName();
  }

  @NotNull
  public abstract VirtualFileSystem getFileSystem();

  /** The path with '/' separators. */
  @NotNull
  public abstract String getPath();

  @NotNull
  public String getUrl() {
    return VirtualFileManager.constructUrl(getFileSystem().getProtocol(), getPath());
  }

  @NotNull
  public String getPresentableName() {
    return getName();
  }

  @Nullable
  public String getCanonicalPath() {
    return getPath();
  }

  @Nullable
  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  @NotNull
  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  @NotNull
  public FileType getFileType() {
    return FileTypeRegistry.getInstance().getFileTypeByFile(this);
  }

  public abstract boolean isWritable();

  public abstract boolean isDirectory();

  public abstract boolean isValid();

  public boolean exists() {
    return isValid();
  }

  public boolean isInLocalFileSystem() {
    return false;
  }

  public boolean is(@NotNull VFileProperty property) {
    return false;
  }

  @Nullable
  public abstract VirtualFile getParent();

  public abstract VirtualFile[] getChildren();

  @Nullable
  public VirtualFile findChild(@NotNull String name) {
    VirtualFile[] children = getChildren();
    if (children == null) return null;
    for (VirtualFile child : children) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  @Nullable
  public VirtualFile findFileByRelativePath(@NotNull String relPath) {
    VirtualFile file = this;
    for (String part : relPath.split("/")) {
      if (part.isEmpty() || part.equals(".")) continue;
      file = part.equals("..") ? file.getParent() : file.findChild(part);
      if (file == null) return null;
    }
    return file;
  }

  @NotNull
  public VirtualFile createChildData(Object requestor, @NotNull String name) throws IOException {
    // This stub throws for every name, here and in createChildDirectory, delete, rename and move,
    // unlike the platform, where these calls hand the change to the file system; LocalVirtualFile
    // overrides all five.
    throw new IOException("Cannot create " + name + " in " + getPath());
  }

  @NotNull
  public VirtualFile createChildDirectory(Object requestor, @NotNull String name) throws IOException {
    throw new IOException("Cannot create " + name + " in " + getPath());
  }

  public void delete(Object requestor) throws IOException {
    throw new IOException("Cannot delete " + getPath());
  }

  public void rename(Object requestor, @NotNull String newName) throws IOException {
    throw new IOException("Cannot rename " + getPath());
  }

  public void move(Object requestor, @NotNull VirtualFile newParent) throws IOException {
    throw new IOException("Cannot move " + getPath());
  }

  @NotNull
  public VirtualFile copy(Object requestor, @NotNull VirtualFile newParent, @NotNull String copyName) throws IOException {
    // This stub copies through createChildData and setBinaryContent, so listeners see a creation
    // and then a content change rather than the single copy event the platform's file system
    // sends.
    VirtualFile copy = newParent.createChildData(requestor, copyName);
    copy.setBinaryContent(contentsToByteArray());
    return copy;
  }

  @NotNull
  public abstract byte[] contentsToByteArray() throws IOException;

  @NotNull
  public InputStream getInputStream() throws IOException {
    return new ByteArrayInputStream(contentsToByteArray());
  }

  @NotNull
  public abstract OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException;

  @NotNull
  public final OutputStream getOutputStream(Object requestor) throws IOException {
    return getOutputStream(requestor, -1, -1);
  }

  public void setBinaryContent(@NotNull byte[] content) throws IOException {
    try (OutputStream out = getOutputStream(this)) {
      out.write(content);
    }
  }

  public abstract long getTimeStamp();

  public abstract long getLength();

  public long getModificationStamp() {
    return getTimeStamp();
  }

  public long getModificationCount() {
    return getModificationStamp();
  }

  public abstract void refresh(boolean asynchronous, boolean recursive, @Nullable Runnable postRunnable);

  public void refresh(boolean asynchronous, boolean recursive) {
    refresh(asynchronous, recursive, null);
  }

  @NotNull
  public Charset getCharset() {
    // Nothing in this stub sets myCharset, so this always gives UTF-8 and isCharsetSet always
    // gives false, unlike the platform, which falls back to the encoding registry's default
    // charset.
    return myCharset != null ? myCharset : StandardCharsets.UTF_8;
  }

  public boolean isCharsetSet() {
    return myCharset != null;
  }

  @NotNull
  public Path toNioPath() {
    throw new UnsupportedOperationException("Not a local file: " + getPath());
  }

  @Override
  public String toString() {
    return "file://" + getPath();
  }
}
