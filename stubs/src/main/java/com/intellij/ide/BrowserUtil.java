// Stand-in for the host platform: opens a link in the browser (here the address is printed).
package com.intellij.ide;

import org.jetbrains.annotations.NotNull;

public final class BrowserUtil {
  private BrowserUtil() {
  }

  public static void browse(@NotNull String url) {
    System.out.println("browse: " + url);
  }
}
