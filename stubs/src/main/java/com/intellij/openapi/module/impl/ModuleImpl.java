// Stand-in for the host platform: a module of a project, its content root the project folder or the folder it was created in.
package com.intellij.openapi.module.impl;

import com.intellij.openapi.components.ServiceContainer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleImpl implements Module {
  private final Project myProject;
  private final String myName;
  @Nullable private final String myContentRootPath;
  private final ServiceContainer myServices = new ServiceContainer("com.intellij.moduleService", "module-components", this, Module.class);
  private final Map<Key<?>, Object> myUserData = new ConcurrentHashMap<>();
  private volatile boolean myDisposed;

  public ModuleImpl(@NotNull Project project, @NotNull String name) {
    this(project, name, null);
  }

  /** A module over the folder contentRootPath (the project folder when null). */
  public ModuleImpl(@NotNull Project project, @NotNull String name, @Nullable String contentRootPath) {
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

  @Override
  public <T> T getService(@NotNull Class<T> serviceClass) {
    return myServices.getService(serviceClass);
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
  public void dispose() {
    myDisposed = true;
    myServices.dispose();
  }

  @Nullable
  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(@NotNull Key<T> key) {
    return (T)myUserData.get(key);
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    if (value == null) myUserData.remove(key);
    else myUserData.put(key, value);
  }

  @Override
  public String toString() {
    return "Module(" + myName + ")";
  }
}
