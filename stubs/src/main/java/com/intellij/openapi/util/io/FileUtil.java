// Stand-in for the host platform: file and path helpers.
package com.intellij.openapi.util.io;

import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
  @NotNull
  public static String toSystemIndependentName(@NotNull String path) {
    return path.replace('\\', '/');
  }

  @NotNull
  public static String toSystemDependentName(@NotNull String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  /** Normalizes separators, "." and ".." segments and duplicate slashes. */
  @Nullable
  public static String toCanonicalPath(@Nullable String path) {
    if (path == null) return null;
    String p = toSystemIndependentName(path);
    boolean absolute = p.startsWith("/");
    List<String> parts = new ArrayList<>();
    for (String part : p.split("/")) {
      if (part.isEmpty() || part.equals(".")) continue;
      if (part.equals("..")) {
        if (!parts.isEmpty() && !parts.get(parts.size() - 1).equals("..")) {
          parts.remove(parts.size() - 1);
          continue;
        }
        if (absolute) continue;
      }
      parts.add(part);
    }
    String result = String.join("/", parts);
    return absolute ? "/" + result : result;
  }

  @NotNull
  public static String join(@NotNull String... parts) {
    StringBuilder result = new StringBuilder();
    for (String part : parts) {
      if (part.isEmpty()) continue;
      if (result.length() > 0 && result.charAt(result.length() - 1) != '/' && !part.startsWith("/")) result.append('/');
      result.append(toSystemIndependentName(part));
    }
    return toSystemDependentName(result.toString());
  }

  public static int comparePaths(@Nullable String path1, @Nullable String path2) {
    if (path1 == path2) return 0;
    if (path1 == null) return -1;
    if (path2 == null) return 1;
    // Comparison is always case-sensitive here, unlike the platform, which ignores case on file
    // systems that are case-insensitive; pathHashCode and isAncestor behave the same way.
    return normalize(path1).compareTo(normalize(path2));
  }

  @NotNull
  private static String normalize(@NotNull String path) {
    String p = toSystemIndependentName(path);
    while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
    return p;
  }

  public static boolean pathsEqual(@Nullable String path1, @Nullable String path2) {
    return comparePaths(path1, path2) == 0;
  }

  public static int pathHashCode(@Nullable String path) {
    return path == null ? 0 : normalize(path).hashCode();
  }

  public static boolean isAncestor(@NotNull String ancestor, @NotNull String file, boolean strict) {
    String a = normalize(ancestor);
    String f = normalize(file);
    if (f.equals(a)) return !strict;
    return f.startsWith(a.endsWith("/") ? a : a + "/");
  }

  public static boolean isAbsolute(@NotNull String path) {
    return new File(path).isAbsolute() || path.startsWith("/");
  }

  @NotNull
  public static String getNameWithoutExtension(@NotNull String name) {
    int i = name.lastIndexOf('.');
    return i < 0 ? name : name.substring(0, i);
  }

  @NotNull
  public static String sanitizeFileName(@NotNull String name) {
    StringBuilder result = new StringBuilder();
    for (char c : name.toCharArray()) result.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
    return result.toString();
  }

  public static void copy(@NotNull File from, @NotNull File to) throws IOException {
    File parent = to.getParentFile();
    if (parent != null) parent.mkdirs();
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  @NotNull
  public static File createTempDirectory(@NotNull String prefix, @Nullable String suffix) throws IOException {
    // The suffix is joined to the prefix ahead of the random part that Files adds, so it does not
    // end the directory name as it does in the platform method.
    return Files.createTempDirectory(prefix + StringUtil.notNullize(suffix)).toFile();
  }

  @NotNull
  public static File createTempFile(@NotNull String prefix, @Nullable String suffix) throws IOException {
    return createTempFile(prefix, suffix, false);
  }

  @NotNull
  public static File createTempFile(@NotNull String prefix, @Nullable String suffix, boolean deleteOnExit) throws IOException {
    File file = File.createTempFile(prefix.length() < 3 ? prefix + "tmp" : prefix, suffix);
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }

  public static boolean delete(@NotNull File file) {
    if (file.isDirectory()) {
      File[] children = file.listFiles();
      if (children != null) for (File child : children) delete(child);
    }
    return file.delete() || !file.exists();
  }

  public static void asyncDelete(@NotNull File file) {
    // Deletes on the calling thread before returning, whereas the platform finishes the deletion
    // in the background.
    delete(file);
  }

  public static boolean createParentDirs(@NotNull File file) {
    File parent = file.getParentFile();
    return parent == null || parent.isDirectory() || parent.mkdirs();
  }

  @NotNull
  public static String loadFile(@NotNull File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
  }

  public static void writeToFile(@NotNull File file, @NotNull String text) throws IOException {
    createParentDirs(file);
    Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }
}
