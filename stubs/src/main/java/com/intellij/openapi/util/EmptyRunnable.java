// Stand-in for the host platform: a runnable doing nothing.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public final class EmptyRunnable implements Runnable {
  public static final Runnable INSTANCE = new EmptyRunnable();

  @NotNull
  public static Runnable getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() {
  }
}
