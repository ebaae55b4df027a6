/*
 * Collects, for one import path, the aliases that Go files in a scope give that import, in
 * first-seen order and without repeats. It reads every Go-type file FileTypeIndex lists for the
 * scope and gets its PSI from PsiManager. From files that are GoFile, it keeps non-empty aliases
 * other than "_" and "." from import specs whose path equals the given one.
 */
package com.selradex.index;

import com.selradex.GoFileType;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportSpec;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The aliases Go files give to imports: for an import path, the names it is imported under in the
 * files of a scope ("_" and "." excluded).
 */
public final class GoImportIndex {
  private GoImportIndex() {
  }

  @NotNull
  public static Collection<String> getAliasesByImportPath(@NotNull GlobalSearchScope scope, @NotNull String importPath) {
    Set<String> result = new LinkedHashSet<>();
    Project project = scope.getProject();
    // A scope with no project, or an empty path, yields an empty set.
    if (project == null || importPath.isEmpty()) return result;
    PsiManager psiManager = PsiManager.getInstance(project);
    for (VirtualFile file : FileTypeIndex.getFiles(GoFileType.INSTANCE, scope)) {
      PsiFile psiFile = psiManager.findFile(file);
      if (!(psiFile instanceof GoFile)) continue;
      for (GoImportSpec spec : ((GoFile)psiFile).getImports()) {
        String alias = spec.getAlias();
        if (importPath.equals(spec.getPath()) && StringUtil.isNotEmpty(alias) && !alias.equals("_") && !alias.equals(".")) {
          result.add(alias);
        }
      }
    }
    return result;
  }
}
