/*
 * Scans each console line for source locations and attaches an open-file link to each match whose
 * path resolves to an existing file. applyFilter finds the matches and converts line and column to
 * zero-based positions. findFile resolves the path by trying the base directories in a fixed order
 * and taking the first hit.
 */
package com.selradex.execution;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns {@code path/file.go:LINE[:COLUMN]} in the output of go tools into links to that place. A relative path is
 * looked up in the working directory, then in the module's content roots, then in the project's folder.
 */
public class GoConsoleFilter implements Filter {
  /**
   * Group 1 is the path, with an optional drive letter, ending in .go, .s, .c or .h. Groups 2 and
   * 3 are the line and the optional column; in "main.go:12:5" they are main.go, 12 and 5.
   */
  private static final Pattern FILE_PATTERN = Pattern.compile("((?:[A-Za-z]:)?[^\\s:\"'()]+\\.(?:go|s|c|h)):(\\d+)(?::(\\d+))?");

  @NotNull private final Project myProject;
  @Nullable private final Module myModule;
  @Nullable private final String myWorkingDirectoryUrl;

  public GoConsoleFilter(@NotNull Project project, @Nullable Module module, @Nullable String workingDirectoryUrl) {
    myProject = project;
    myModule = module;
    myWorkingDirectoryUrl = workingDirectoryUrl;
  }

  @Nullable
  @Override
  public Result applyFilter(@NotNull String line, int entireLength) {
    // entireLength ends at this line, so this is the line's offset within the whole console. With
    // 120 and a 20-character line it is 100, and a match at 4..15 becomes 104..115.
    int lineStart = entireLength - line.length();
    List<ResultItem> items = new ArrayList<>();
    Matcher matcher = FILE_PATTERN.matcher(line);
    while (matcher.find()) {
      VirtualFile file = findFile(matcher.group(1));
      // A path that resolves nowhere gets no link, and the later matches on the line are still
      // tried.
      if (file == null) continue;
      // Tool output counts from 1 and the link counts from 0, so 12 becomes 11; a 0 is clamped to
      // 0 instead of going negative.
      int lineNumber = Math.max(0, Integer.parseInt(matcher.group(2)) - 1);
      int column = matcher.group(3) != null ? Math.max(0, Integer.parseInt(matcher.group(3)) - 1) : 0;
      items.add(new ResultItem(lineStart + matcher.start(), lineStart + matcher.end(),
                               new OpenFileHyperlinkInfo(myProject, file, lineNumber, column)));
    }
    return items.isEmpty() ? null : new Result(items);
  }

  @Nullable
  private VirtualFile findFile(@NotNull String path) {
    String systemIndependent = FileUtil.toSystemIndependentName(path);
    // An absolute path is looked up directly, and the base directories are not tried.
    if (FileUtil.isAbsolute(path)) return existingFile(LocalFileSystem.getInstance().findFileByPath(systemIndependent));
    List<VirtualFile> bases = new ArrayList<>();
    if (myWorkingDirectoryUrl != null) bases.add(LocalFileSystem.getInstance().findFileByPath(VfsUtilCore.urlToPath(myWorkingDirectoryUrl)));
    if (myModule != null && !myModule.isDisposed()) {
      for (VirtualFile root : ModuleRootManager.getInstance(myModule).getContentRoots()) bases.add(root);
    }
    bases.add(myProject.getBaseDir());
    // Bases are tried in the order they were added. A base that did not resolve is null and is
    // skipped, and the first existing file wins.
    for (VirtualFile base : bases) {
      VirtualFile file = base != null ? existingFile(base.findFileByRelativePath(systemIndependent)) : null;
      if (file != null) return file;
    }
    return null;
  }

  @Nullable
  private static VirtualFile existingFile(@Nullable VirtualFile file) {
    // Directories and invalid files are rejected, so a directory whose name ends in .go is not
    // linked.
    return file != null && file.isValid() && !file.isDirectory() ? file : null;
  }
}
