// Stand-in for the host platform: the progress manager implementation (tasks run synchronously here).
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.ProgressManager;

public class CoreProgressManager extends ProgressManager {
  public static boolean shouldKeepTasksAsynchronous() {
    return false;
  }

  public static boolean shouldKeepTasksAsynchronousInHeadlessMode() {
    return false;
  }
}
