// Stand-in for the host platform: a library given by a plug-in (source roots and exclusions).
package com.intellij.openapi.roots;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SyntheticLibrary {
  @NotNull
  public abstract Collection<VirtualFile> getSourceRoots();

  @NotNull
  public Set<VirtualFile> getExcludedRoots() {
    return Collections.emptySet();
  }

  @Nullable
  public Condition<VirtualFile> getExcludeFileCondition() {
    return null;
  }

  /** A file is in the library when it lies under a source root, under no excluded root, and the condition does not exclude it. */
  public boolean contains(@NotNull VirtualFile file) {
    for (VirtualFile excluded : getExcludedRoots()) {
      if (VfsUtilCore.isAncestor(excluded, file, false)) return false;
    }
    Condition<VirtualFile> condition = getExcludeFileCondition();
    if (condition != null && condition.value(file)) return false;
    for (VirtualFile root : getSourceRoots()) {
      if (VfsUtilCore.isAncestor(root, file, false)) return true;
    }
    return false;
  }

  @Override
  public abstract boolean equals(Object o);

  @Override
  public abstract int hashCode();
}
