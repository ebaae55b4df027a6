package com.selradex.execution;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns "file.go:line" (and "file.go:line:col") in console output into links to that line; a
 * relative path is looked up in the given directory.
 */
public class GoConsoleFilter implements Filter {
  private static final Pattern FILE_LINE = Pattern.compile("((?:[^\\s:]+/)?[^\\s:/]+\\.go):(\\d+)(?::\\d+)?");

  @NotNull private final Project myProject;
  @Nullable private final Module myModule;
  @Nullable private final String myBaseDirectoryUrl;

  public GoConsoleFilter(@NotNull Project project, @Nullable Module module, @Nullable String baseDirectoryUrl) {
    myProject = project;
    myModule = module;
    myBaseDirectoryUrl = baseDirectoryUrl;
  }

  @Nullable
  @Override
  public Result applyFilter(@NotNull String line, int entireLength) {
    List<ResultItem> items = new ArrayList<>();
    Matcher matcher = FILE_LINE.matcher(line);
    int lineStart = entireLength - line.length();
    while (matcher.find()) {
      VirtualFile file = findFile(matcher.group(1));
      if (file == null) continue;
      int lineNumber = Integer.parseInt(matcher.group(2)) - 1;
      items.add(new ResultItem(lineStart + matcher.start(), lineStart + matcher.end(),
                               new OpenFileHyperlinkInfo(myProject, file, Math.max(lineNumber, 0))));
    }
    return items.isEmpty() ? null : new Result(items);
  }

  @Nullable
  private VirtualFile findFile(@NotNull String path) {
    VirtualFileManager manager = VirtualFileManager.getInstance();
    if (path.startsWith("/")) return manager.findFileByUrl("file://" + path);
    if (myBaseDirectoryUrl == null) return null;
    VirtualFile base = manager.findFileByUrl(myBaseDirectoryUrl);
    return base != null ? base.findFileByRelativePath(path) : null;
  }
}
