// Stand-in for the host platform: the project view node of a folder: its subfolders, then its files.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("rawtypes")
public class PsiDirectoryNode extends BasePsiNode<PsiDirectory> {
  public PsiDirectoryNode(Project project, PsiDirectory value, ViewSettings settings) {
    super(project, value, settings);
  }

  @Override
  public Collection<AbstractTreeNode> getChildrenImpl() {
    List<AbstractTreeNode> children = new ArrayList<>();
    for (PsiDirectory subdirectory : getValue().getSubdirectories()) {
      // This stub hides dot-named subfolders and never hides files; IntelliJ instead hides what
      // its ignored-files settings list.
      if (!subdirectory.getName().startsWith(".")) children.add(new PsiDirectoryNode(getProject(), subdirectory, getSettings()));
    }
    for (PsiFile file : getValue().getFiles()) children.add(new PsiFileNode(getProject(), file, getSettings()));
    return children;
  }

  @Override
  protected void updateImpl(PresentationData data) {
    data.setPresentableText(getValue().getName());
  }
}
