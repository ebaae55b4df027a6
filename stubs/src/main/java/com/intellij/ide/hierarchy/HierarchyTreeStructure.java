// Stand-in for the host platform: the content of a hierarchy tree: the base node and, on demand, the children a subclass builds for a node.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.scope.packageSet.NamedScope;
import com.intellij.psi.search.scope.packageSet.NamedScopesHolder;
import com.intellij.psi.search.scope.packageSet.PackageSet;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.IdentityHashMap;
import java.util.Map;

public abstract class HierarchyTreeStructure {
  protected final Project myProject;
  protected HierarchyNodeDescriptor myBaseDescriptor;
  private final Map<Object, Object[]> myChildren = new IdentityHashMap<>();

  protected HierarchyTreeStructure(@NotNull Project project, @Nullable HierarchyNodeDescriptor baseDescriptor) {
    myProject = project;
    myBaseDescriptor = baseDescriptor;
    if (baseDescriptor != null) baseDescriptor.update();
  }

  @Nullable
  public final HierarchyNodeDescriptor getBaseDescriptor() {
    return myBaseDescriptor;
  }

  @Nullable
  public Object getRootElement() {
    return myBaseDescriptor;
  }

  /**
   * The children of a node, built once. A node whose element already stands on the path above it (a
   * recursion, e.g. a function calling itself through another) gets none.
   */
  @NotNull
  public final Object[] getChildElements(@NotNull Object element) {
    if (!(element instanceof HierarchyNodeDescriptor)) return ArrayUtil.EMPTY_OBJECT_ARRAY;
    HierarchyNodeDescriptor descriptor = (HierarchyNodeDescriptor)element;
    Object[] cached = myChildren.get(descriptor);
    if (cached != null) return cached;
    Object[] children = isAlreadyShown(descriptor) ? ArrayUtil.EMPTY_OBJECT_ARRAY : buildChildren(descriptor);
    for (Object child : children) {
      if (child instanceof NodeDescriptor) ((NodeDescriptor<?>)child).update();
    }
    myChildren.put(descriptor, children);
    return children;
  }

  private static boolean isAlreadyShown(@NotNull HierarchyNodeDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    if (element == null) return true;
    for (NodeDescriptor<?> parent = descriptor.getParentDescriptor(); parent != null; parent = parent.getParentDescriptor()) {
      if (parent instanceof HierarchyNodeDescriptor && element.equals(((HierarchyNodeDescriptor)parent).getPsiElement())) return true;
    }
    return false;
  }

  /** Drops the children built so far, so the next look builds them again. */
  public void clearCaches() {
    myChildren.clear();
  }

  @NotNull
  protected abstract Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor);

  /**
   * The scope of a scope type of the hierarchy browsers: the whole project with libraries, the
   * project's files, its test files, the file of the element, or a named scope of the project.
   */
  @NotNull
  protected SearchScope getSearchScope(@Nullable String scopeType, @NotNull PsiElement thisClass) {
    if (HierarchyBrowserBaseEx.SCOPE_CLASS.equals(scopeType)) {
      return new LocalSearchScope(thisClass);
    }
    if (HierarchyBrowserBaseEx.SCOPE_PROJECT.equals(scopeType)) {
      return GlobalSearchScope.projectScope(myProject);
    }
    if (HierarchyBrowserBaseEx.SCOPE_TEST.equals(scopeType)) {
      GlobalSearchScope project = GlobalSearchScope.projectScope(myProject);
      return new GlobalSearchScope(myProject) {
        @Override
        public boolean contains(@NotNull VirtualFile file) {
          return project.contains(file) && isTestFile(file);
        }

        @Override
        public boolean isSearchInLibraries() {
          return false;
        }
      };
    }
    if (scopeType != null && !HierarchyBrowserBaseEx.SCOPE_ALL.equals(scopeType)) {
      for (NamedScopesHolder holder : NamedScopesHolder.getAllNamedScopeHolders(myProject)) {
        NamedScope scope = holder.getScope(scopeType);
        PackageSet set = scope != null ? scope.getValue() : null;
        if (set == null) continue;
        PsiManager manager = PsiManager.getInstance(myProject);
        return new GlobalSearchScope(myProject) {
          @Override
          public boolean contains(@NotNull VirtualFile file) {
            PsiFile psiFile = manager.findFile(file);
            return psiFile != null && set.contains(psiFile, holder);
          }

          @Override
          public boolean isSearchInLibraries() {
            return true;
          }
        };
      }
    }
    return GlobalSearchScope.allScope(myProject);
  }

  /** Test sources, by the usual file names (a _test or Test suffix, or a test folder). */
  private static boolean isTestFile(@NotNull VirtualFile file) {
    String name = file.getNameWithoutExtension();
    if (name.endsWith("_test") || name.endsWith("Test")) return true;
    for (VirtualFile dir = file.getParent(); dir != null; dir = dir.getParent()) {
      if (dir.getName().equals("test") || dir.getName().equals("testdata")) return true;
    }
    return false;
  }
}
