package com.selradex.execution;

import com.selradex.GoEnvironmentUtil;
import com.intellij.util.EnvironmentUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers of running and debugging Go programs.
 */
public final class GoRunUtil {
  private GoRunUtil() {
  }

  /**
   * The Delve executable debugging runs with: the "dlv.path" system property when set, else the
   * dlv found on PATH, else dlv in $HOME/go/bin (where `go install` puts it); the last candidate
   * is returned even when it does not exist.
   */
  @NotNull
  public static File dlv() {
    String explicit = System.getProperty("dlv.path");
    if (explicit != null && !explicit.isEmpty()) return new File(explicit);
    String name = GoEnvironmentUtil.getBinaryFileNameForPath("dlv");
    String path = EnvironmentUtil.getValue("PATH");
    if (path != null) {
      for (String dir : path.split(File.pathSeparator)) {
        File candidate = new File(dir, name);
        if (!dir.isEmpty() && candidate.isFile() && candidate.canExecute()) return candidate;
      }
    }
    return new File(new File(System.getProperty("user.home"), "go/bin"), name);
  }
}
