// Stand-in for the host: the `tree` command (the project view of the project folder, as the registered tree structure providers change it).
package com.intellij.idea;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("rawtypes")
final class TreeCommand {
  private final Project myProject;

  TreeCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    boolean members = args.contains("--members"), sortByType = args.contains("--sort-by-type");
    ViewSettings settings = new ViewSettings() {
      @Override
      public boolean isShowMembers() {
        return members;
      }

      @Override
      public boolean isSortByType() {
        return sortByType;
      }
    };
    VirtualFile root = LocalFileSystem.getInstance().findFileByNioFile(Path.of(myProject.getBasePath()));
    PsiDirectory directory = root == null ? null : PsiManager.getInstance(myProject).findDirectory(root);
    if (directory == null) throw new Main.CommandLineException("no project folder");
    print(new PsiDirectoryNode(myProject, directory, settings), settings, "");
    return 0;
  }

  private static void print(@NotNull AbstractTreeNode<?> node, @NotNull ViewSettings settings, @NotNull String indent) {
    System.out.println(indent + node.getPresentation().getPresentableText());
    Collection<AbstractTreeNode> children = new ArrayList<>(node.getChildren());
    for (TreeStructureProvider provider : TreeStructureProvider.EP.getExtensionList()) {
      children = provider.modify(node, children, settings);
    }
    List<AbstractTreeNode> sorted = new ArrayList<>(children);
    // Children are ordered only by their type sort weight, and List.sort is stable, so children of
    // equal weight keep the order the providers returned; the IDE's project view also compares
    // names within a weight.
    sorted.sort(Comparator.comparingInt(child -> child.getTypeSortWeight(settings.isSortByType())));
    for (AbstractTreeNode child : sorted) print(child, settings, indent + "  ");
  }
}
