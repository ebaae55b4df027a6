// Stand-in for the host platform: a search scope made of PSI elements.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalSearchScope extends SearchScope {
  public static final LocalSearchScope EMPTY = new LocalSearchScope(PsiElement.EMPTY_ARRAY);

  private final PsiElement[] myScope;
  private final String myDisplayName;

  public LocalSearchScope(@NotNull PsiElement scope) {
    this(new PsiElement[]{scope});
  }

  public LocalSearchScope(@NotNull PsiElement[] scope) {
    this(scope, null, false);
  }

  public LocalSearchScope(@NotNull PsiElement[] scope, String displayName, boolean ignoreInjectedPsi) {
    myScope = scope;
    // The ignoreInjectedPsi flag is dropped in this stub, whereas the platform's LocalSearchScope
    // keeps it and reports it through isIgnoreInjectedPsi.
    myDisplayName = displayName;
  }

  @NotNull
  public PsiElement[] getScope() {
    return myScope;
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return myDisplayName != null ? myDisplayName : "Local scope";
  }

  public boolean isInScope(@NotNull PsiElement element) {
    for (PsiElement scope : myScope) {
      if (PsiTreeUtil.isAncestor(scope, element, false)) return true;
    }
    return false;
  }

  @Override
  public boolean contains(@NotNull VirtualFile file) {
    for (PsiElement element : myScope) {
      PsiFile psiFile = element.getContainingFile();
      if (psiFile != null && file.equals(psiFile.getViewProvider().getVirtualFile())) return true;
    }
    return false;
  }

  @NotNull
  @Override
  public SearchScope intersectWith(@NotNull SearchScope scope2) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement element : myScope) {
      if (scope2 instanceof LocalSearchScope ? ((LocalSearchScope)scope2).isInScope(element) : isInScope2(scope2, element)) result.add(element);
    }
    return new LocalSearchScope(result.toArray(PsiElement.EMPTY_ARRAY));
  }

  private static boolean isInScope2(@NotNull SearchScope scope, @NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    return file != null && file.getVirtualFile() != null && scope.contains(file.getVirtualFile());
  }

  @NotNull
  @Override
  public SearchScope union(@NotNull SearchScope scope) {
    if (scope instanceof LocalSearchScope) {
      List<PsiElement> result = new ArrayList<>(Arrays.asList(myScope));
      result.addAll(Arrays.asList(((LocalSearchScope)scope).myScope));
      return new LocalSearchScope(result.toArray(PsiElement.EMPTY_ARRAY));
    }
    return scope.union(this);
  }
}
