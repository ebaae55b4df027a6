/*
 * Supplies comparators for hierarchy tree nodes. Both look at the PSI element behind a
 * HierarchyNodeDescriptor: SOURCE_COMPARATOR orders by the containing file's path and then by text
 * offset, and ALPHA_COMPARATOR orders by the shown text, falling back to source order.
 * getComparator reads the project's hierarchy settings on every call, so a change of the
 * alphabetical setting takes effect the next time a comparator is requested.
 */
package com.selradex.hierarchy;

import com.intellij.ide.hierarchy.HierarchyBrowserManager;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoHierarchyUtil {
  /**
   * Orders nodes the way the source declares them: by file path, then by offset.
   */
  private static final Comparator<NodeDescriptor> SOURCE_COMPARATOR = Comparator
    .comparing((NodeDescriptor d) -> StringUtil.notNullize(getPath(d)))
    .thenComparingInt(GoHierarchyUtil::getOffset);

  /**
   * Orders nodes by the text they show, ignoring case; equal texts by source position.
   */
  private static final Comparator<NodeDescriptor> ALPHA_COMPARATOR = Comparator
    .comparing((NodeDescriptor d) -> StringUtil.notNullize(d.toString()), String.CASE_INSENSITIVE_ORDER)
    .thenComparing(SOURCE_COMPARATOR);

  private GoHierarchyUtil() {
  }

  /**
   * Alphabetical when the project's hierarchy settings ask for it, else in source order.
   */
  @NotNull
  public static Comparator<NodeDescriptor> getComparator(@NotNull Project project) {
    return HierarchyBrowserManager.getSettings(project).SORT_ALPHABETICALLY ? ALPHA_COMPARATOR : SOURCE_COMPARATOR;
  }

  @Nullable
  private static String getPath(@NotNull NodeDescriptor descriptor) {
    PsiElement element = getElement(descriptor);
    PsiFile file = element != null ? element.getContainingFile() : null;
    VirtualFile virtualFile = file != null ? file.getVirtualFile() : null;
    // Prefers the full path, so files with equal names in different directories stay apart; a file
    // without a virtual file falls back to its name, and a node without an element gets null,
    // which notNullize turns into an empty string that sorts first.
    return virtualFile != null ? virtualFile.getPath() : file != null ? file.getName() : null;
  }

  private static int getOffset(@NotNull NodeDescriptor descriptor) {
    PsiElement element = getElement(descriptor);
    // Offsets are at least 0, so -1 places nodes without an element ahead of all others that share
    // their path.
    return element != null ? element.getTextOffset() : -1;
  }

  @Nullable
  private static PsiElement getElement(@NotNull NodeDescriptor descriptor) {
    // Descriptors of other kinds give null and therefore compare as an empty path with offset -1.
    return descriptor instanceof HierarchyNodeDescriptor ? ((HierarchyNodeDescriptor)descriptor).getPsiElement() : null;
  }
}
