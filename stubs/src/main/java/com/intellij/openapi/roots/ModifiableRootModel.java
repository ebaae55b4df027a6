// Stand-in for the host platform: the editable roots of a module being created.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ModifiableRootModel {
  @NotNull private final Module myModule;
  private final List<VirtualFile> myContentRoots = new ArrayList<>();

  public ModifiableRootModel(@NotNull Module module) {
    myModule = module;
  }

  @NotNull
  public Module getModule() {
    return myModule;
  }

  public void addContentEntry(@NotNull VirtualFile root) {
    if (!myContentRoots.contains(root)) myContentRoots.add(root);
  }

  @NotNull
  public VirtualFile[] getContentRoots() {
    return myContentRoots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public void commit() {
    // Each root goes through its own roots change, so listeners hear one event per root.
    for (VirtualFile root : myContentRoots) {
      ModuleRootModificationUtil.addContentRoot(myModule, root);
    }
  }
}
