package com.selradex.dlv.location;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Translates between the source paths Delve knows (on the remote machine, or trimmed by -trimpath)
 * and the local files they stand for; null where a path or file has no counterpart.
 */
public interface DlvPositionConverter {
  @Nullable
  VirtualFile toLocalFile(@NotNull String remotePath);

  @Nullable
  String toRemotePath(@NotNull VirtualFile file);
}
