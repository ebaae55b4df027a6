package com.selradex.usages;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the import specs of a package's directory: an import path ends in the directory's name, and
 * its reference resolves to the directory.
 */
public class GoImportPackageUsagesSearcher {
  public void processImportPackageUsages(@NotNull PsiDirectory directory, @NotNull SearchRequestCollector collector, @NotNull SearchScope scope) {
    String directoryName = directory.getName();
    // The last path segment is the word to look for; only hits whose import reference resolves to
    // this very directory count, so same-named directories elsewhere are not reported.
    if (directoryName.isEmpty()) return;
    collector.searchWord(directoryName, scope, true, directory);
  }
}
