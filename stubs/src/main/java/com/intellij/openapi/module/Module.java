// Stand-in for the host platform: a module of a project (here: one module over the project folder).
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Module extends ComponentManager {
  Module[] EMPTY_ARRAY = new Module[0];

  @NotNull
  String getName();

  @NotNull
  Project getProject();

  /** Stand-in extra: the content root of the module. */
  @Nullable
  VirtualFile getContentRoot();

  /** The files under the module's content root: here the project's own files. */
  @NotNull
  default GlobalSearchScope getModuleContentScope() {
    return GlobalSearchScope.projectScope(getProject());
  }
}
