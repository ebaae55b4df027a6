// Stand-in for the host platform: virtual file helpers.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public class VfsUtilCore {
  public static boolean isAncestor(@NotNull VirtualFile ancestor, @NotNull VirtualFile file, boolean strict) {
    VirtualFile current = strict ? file.getParent() : file;
    while (current != null) {
      if (current.equals(ancestor)) return true;
      current = current.getParent();
    }
    return false;
  }

  @Nullable
  public static String getRelativePath(@NotNull VirtualFile file, @NotNull VirtualFile ancestor, char separator) {
    if (!isAncestor(ancestor, file, false)) return null;
    String filePath = file.getPath();
    String ancestorPath = ancestor.getPath();
    if (filePath.length() == ancestorPath.length()) return "";
    String relative = filePath.substring(ancestorPath.length() + (ancestorPath.endsWith("/") ? 0 : 1));
    return relative.replace('/', separator);
  }

  @NotNull
  public static String pathToUrl(@NotNull String path) {
    return VirtualFileManager.constructUrl(LocalFileSystem.PROTOCOL, path);
  }

  @NotNull
  public static String urlToPath(@Nullable String url) {
    return url == null ? "" : VirtualFileManager.extractPath(url);
  }

  @NotNull
  public static File virtualToIoFile(@NotNull VirtualFile file) {
    return new File(file.getPath().replace('/', File.separatorChar));
  }

  @NotNull
  public static String loadText(@NotNull VirtualFile file) throws IOException {
    return new String(file.contentsToByteArray(), file.getCharset());
  }

  @NotNull
  public static String loadText(@NotNull VirtualFile file, @NotNull Charset charset) throws IOException {
    return new String(file.contentsToByteArray(), charset);
  }

  /** Visits the file and, for folders the visitor enters, their children, depth first. */
  public static void visitChildrenRecursively(@NotNull VirtualFile file, @NotNull VirtualFileVisitor<?> visitor) {
    // Only the boolean visitFile decides descent here; the platform also honours the visitor's
    // richer results and options, such as skipping to a parent or limiting depth.
    if (!visitor.visitFile(file)) return;
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) visitChildrenRecursively(child, visitor);
    }
    visitor.afterChildrenVisited(file);
  }
}
