// Stand-in for the host platform: URL helpers.
package com.intellij.util.io;

import org.jetbrains.annotations.NotNull;

public final class URLUtil {
  public static final String SCHEME_SEPARATOR = "://";

  private URLUtil() {
  }

  /** The path part of a url ("file:///a/b" gives "/a/b"). */
  @NotNull
  public static String extractPath(@NotNull String url) {
    int index = url.indexOf(SCHEME_SEPARATOR);
    return index >= 0 ? url.substring(index + SCHEME_SEPARATOR.length()) : url;
  }
}
