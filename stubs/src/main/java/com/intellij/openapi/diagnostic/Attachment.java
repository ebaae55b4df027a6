// Stand-in for the host platform: a piece of text attached to an error report.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;

public class Attachment {
  private final String myPath;

  public Attachment(@NotNull String path, @NotNull String content) {
    myPath = path;
  }

  @NotNull
  public String getPath() {
    return myPath;
  }
}
