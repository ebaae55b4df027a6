// Stand-in for the host platform: the roots of a module: its content root.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ModuleRootManager {
  @NotNull private final Module myModule;
  private final List<VirtualFile> myAddedContentRoots = new ArrayList<>();

  public ModuleRootManager(@NotNull Module module) {
    myModule = module;
  }

  @NotNull
  public static ModuleRootManager getInstance(@NotNull Module module) {
    return module.getService(ModuleRootManager.class);
  }

  @NotNull
  public Module getModule() {
    return myModule;
  }

  @NotNull
  public synchronized VirtualFile[] getContentRoots() {
    List<VirtualFile> roots = new ArrayList<>();
    VirtualFile root = myModule.getContentRoot();
    if (root != null) roots.add(root);
    for (VirtualFile added : myAddedContentRoots) {
      if (added.isValid() && !roots.contains(added)) roots.add(added);
    }
    return roots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  @NotNull
  public ModuleFileIndex getFileIndex() {
    return new ModuleFileIndex(this);
  }

  synchronized void addContentRoot(@NotNull VirtualFile root) {
    if (!myAddedContentRoots.contains(root)) myAddedContentRoots.add(root);
  }
}
