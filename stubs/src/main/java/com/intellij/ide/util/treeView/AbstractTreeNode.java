// Stand-in for the host platform: a node of the project view over a value, with its presentation.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

@SuppressWarnings("rawtypes")
public abstract class AbstractTreeNode<T> {
  private final Project myProject;
  private final T myValue;
  private final PresentationData myPresentation = new PresentationData();

  protected AbstractTreeNode(Project project, @NotNull T value) {
    myProject = project;
    myValue = value;
  }

  public Project getProject() {
    return myProject;
  }

  public T getValue() {
    return myValue;
  }

  @NotNull
  public abstract Collection<? extends AbstractTreeNode> getChildren();

  /** Recomputes the presentation. */
  protected abstract void update(@NotNull PresentationData presentation);

  @NotNull
  public PresentationData getPresentation() {
    update(myPresentation);
    return myPresentation;
  }

  /** Lower weights sort first when the view sorts by type. */
  public int getTypeSortWeight(boolean sortByType) {
    return 0;
  }

  public boolean expandOnDoubleClick() {
    return true;
  }

  @Nullable
  @Override
  public String toString() {
    return getPresentation().getPresentableText();
  }
}
