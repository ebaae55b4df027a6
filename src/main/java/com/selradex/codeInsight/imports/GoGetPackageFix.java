/*
 * Runs `go get -t -v` on a package and every package below it, through "/...". The -t flag also
 * fetches test dependencies. Verbose output is printed as status, and the virtual file system is
 * refreshed once the command ends.
 */
package com.selradex.codeInsight.imports;

import com.selradex.util.GoExecutor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches and installs a package with {@code go get}.
 */
public final class GoGetPackageFix {
  private GoGetPackageFix() {
  }

  public static void applyFix(@NotNull Project project, @Nullable Module module, @NotNull String packageName, boolean startInBackground) {
    // The callback refreshes the file system whatever the result, so packages fetched before a
    // failure still show up.
    GoExecutor.in(project, module)
      .withPresentableName("go get " + packageName)
      .withParameters("get", "-t", "-v", packageName + "/...")
      .withPrintingOutputAsStatus()
      .showNotifications(true, true)
      .executeWithProgress(startInBackground, true, null, null, result -> VirtualFileManager.getInstance().asyncRefresh(null));
  }
}
