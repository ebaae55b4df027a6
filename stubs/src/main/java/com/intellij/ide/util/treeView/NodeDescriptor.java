// Stand-in for the host platform: what a tree node shows for its element (name), with its parent node.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

public abstract class NodeDescriptor<E> {
  protected final Project myProject;
  @Nullable private final NodeDescriptor<?> myParentDescriptor;
  protected String myName;

  public NodeDescriptor(@Nullable Project project, @Nullable NodeDescriptor<?> parentDescriptor) {
    myProject = project;
    myParentDescriptor = parentDescriptor;
  }

  @Nullable
  public NodeDescriptor<?> getParentDescriptor() {
    return myParentDescriptor;
  }

  @Nullable
  public Project getProject() {
    return myProject;
  }

  /** Recomputes what the node shows; true when it changed. */
  public abstract boolean update();

  public abstract E getElement();

  @Override
  public String toString() {
    return myName;
  }
}
