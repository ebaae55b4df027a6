// Stand-in for the host platform: a source position made from a file and a 0-based line.
package com.intellij.xdebugger.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XSourcePositionImpl implements XSourcePosition {
  private final VirtualFile myFile;
  private final int myLine;

  private XSourcePositionImpl(@NotNull VirtualFile file, int line) {
    myFile = file;
    myLine = line;
  }

  @Nullable
  public static XSourcePositionImpl create(@Nullable VirtualFile file, int line) {
    return file == null || line < 0 ? null : new XSourcePositionImpl(file, line);
  }

  @Override
  public int getLine() {
    return myLine;
  }

  @NotNull
  @Override
  public VirtualFile getFile() {
    return myFile;
  }
}
