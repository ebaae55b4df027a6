// Stand-in for the host platform: a project view node over a PSI element.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

@SuppressWarnings("rawtypes")
public abstract class BasePsiNode<T extends PsiElement> extends AbstractTreeNode<T> {
  private final ViewSettings mySettings;

  protected BasePsiNode(Project project, @NotNull T value, ViewSettings settings) {
    super(project, value);
    mySettings = settings;
  }

  public final ViewSettings getSettings() {
    return mySettings;
  }

  @NotNull
  @Override
  public Collection<? extends AbstractTreeNode> getChildren() {
    return getChildrenImpl();
  }

  protected abstract Collection<AbstractTreeNode> getChildrenImpl();

  /**
   * Only calls updateImpl, and only for a valid element; the platform's node also sets the
   * element's icon and name before calling it.
   */
  @Override
  protected void update(@NotNull PresentationData presentation) {
    if (getValue().isValid()) updateImpl(presentation);
  }

  protected abstract void updateImpl(PresentationData data);
}
