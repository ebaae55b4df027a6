// Stand-in for the host platform: changes the children of project view nodes (registered under com.intellij.treeStructureProvider).
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

@SuppressWarnings("rawtypes")
public interface TreeStructureProvider {
  ExtensionPointName<TreeStructureProvider> EP = ExtensionPointName.create("com.intellij.treeStructureProvider");

  @NotNull
  Collection<AbstractTreeNode> modify(@NotNull AbstractTreeNode parent, @NotNull Collection<AbstractTreeNode> children, ViewSettings settings);

  @Nullable
  default Object getData(Collection<AbstractTreeNode> selected, String dataId) {
    return null;
  }
}
