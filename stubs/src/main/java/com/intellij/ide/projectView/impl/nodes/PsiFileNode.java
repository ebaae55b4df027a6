// Stand-in for the host platform: the project view node of a file: its name, no children.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.Collections;

@SuppressWarnings("rawtypes")
public class PsiFileNode extends BasePsiNode<PsiFile> {
  public PsiFileNode(Project project, PsiFile value, ViewSettings settings) {
    super(project, value, settings);
  }

  @Override
  public Collection<AbstractTreeNode> getChildrenImpl() {
    return Collections.emptyList();
  }

  @Override
  protected void updateImpl(PresentationData data) {
    data.setPresentableText(getValue().getName());
  }
}
