// Stand-in for the host platform: the Go SDK of the machine (GOROOT from `go env GOROOT`), as the project's SDK.
package com.intellij.openapi.project.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public final class MachineGoSdk {
  private static volatile boolean ourDetected;
  private static volatile String ourGoRoot;

  private MachineGoSdk() {
  }

  /** GOROOT of the `go` found on PATH, or null if there is none. */
  @Nullable
  public static String getGoRoot() {
    if (!ourDetected) {
      synchronized (MachineGoSdk.class) {
        if (!ourDetected) {
          ourGoRoot = detect();
          ourDetected = true;
        }
      }
    }
    return ourGoRoot;
  }

  /** The `go` executable on PATH, or null. */
  @Nullable
  public static File findGoExecutable() {
    String path = System.getenv("PATH");
    if (path == null) return null;
    String name = System.getProperty("os.name", "").startsWith("Windows") ? "go.exe" : "go";
    for (String dir : path.split(File.pathSeparator)) {
      if (dir.isEmpty()) continue;
      File candidate = new File(dir, name);
      if (candidate.isFile() && candidate.canExecute()) return candidate;
    }
    return null;
  }

  @Nullable
  private static String detect() {
    File go = findGoExecutable();
    if (go == null) return null;
    try {
      Process process = new ProcessBuilder(go.getPath(), "env", "GOROOT").redirectErrorStream(false).start();
      process.getOutputStream().close();
      String output;
      try (InputStream in = process.getInputStream()) {
        output = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
      }
      if (!process.waitFor(30, TimeUnit.SECONDS)) {
        process.destroy();
        return null;
      }
      return process.exitValue() == 0 && !output.isEmpty() && new File(output).isDirectory() ? output : null;
    }
    catch (Exception e) {
      return null;
    }
  }

  @NotNull
  @Override
  public String toString() {
    return "Go SDK " + getGoRoot();
  }
}
