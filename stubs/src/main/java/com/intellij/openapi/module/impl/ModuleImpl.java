// Stand-in for the host platform: a module of a project, its content root the project folder or the folder it was created in.
package com.intellij.openapi.module.impl;

import com.intellij.openapi.components.ServiceContainer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


public class ModuleImpl extends ServiceContainer implements Module {
  private final Project myProject;
  private final String myName;
  @Nullable private final String myContentRootPath;

  /** A module over the folder contentRootPath (the project folder when null). */
  public ModuleImpl(@NotNull Project project, @NotNull String name, @Nullable String contentRootPath) {
    super("com.intellij.moduleService", "module-components", Module.class);
    myProject = project;
    myName = name;
    myContentRootPath = contentRootPath;
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @Nullable
  @Override
  public VirtualFile getContentRoot() {
    if (myContentRootPath != null) return LocalFileSystem.getInstance().findFileByPath(myContentRootPath);
    return myProject.getBaseDir();
  }

  @NotNull
  @Override
  public MessageBus getMessageBus() {
    return myProject.getMessageBus();
  }

  @Override
  public boolean isDisposed() {
    return myDisposed || myProject.isDisposed();
  }

  @Override
  public String toString() {
    return "Module(" + myName + ")";
  }
}
