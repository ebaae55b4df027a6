/*
 * Adds references to a Go package when a package clause is the search target. It builds the
 * package element for the clause's directory and name, picks a search scope, and queues a word
 * search for the package name on the query's optimizer. It then queues import usages of the
 * directory into the same optimizer and scope.
 */
package com.selradex.usages;

import com.selradex.psi.GoPackageClause;
import com.selradex.psi.impl.GoPackage;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.project.Project;
import com.intellij.pom.PomTargetPsiElement;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

public class GoPackageClauseUsagesSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {
  protected GoPackageClauseUsagesSearcher() {
    // Passing true makes the base class run processQuery inside a read action.
    super(true);
  }

  @Override
  public void processQuery(@NotNull ReferencesSearch.SearchParameters queryParameters, @NotNull Processor<PsiReference> consumer) {
    GoPackageClause packageClause = ObjectUtils.tryCast(queryParameters.getElementToSearch(), GoPackageClause.class);
    if (packageClause != null) {
      PsiDirectory directory = packageClause.getContainingFile().getContainingDirectory();
      String packageName = packageClause.getName();
      // A clause without a name, or a file not backed by a directory, yields nothing.
      if (directory != null && packageName != null) {
        GoPackage aPackage = GoPackage.in(directory, packageName);
        Project project = directory.getProject();
        PomTargetPsiElement psiElement = aPackage.toPsi(project);
        SearchScope scopeDeterminedByUser = queryParameters.getScopeDeterminedByUser();
        // A local scope chosen by the user, or a query that ignores access scope, keeps the user's
        // scope. Otherwise the package element's own use scope is searched instead.
        SearchScope scope = scopeDeterminedByUser instanceof LocalSearchScope || queryParameters.isIgnoreAccessScope() 
                            ? scopeDeterminedByUser 
                            : psiElement.getUseScope();
        SearchRequestCollector collector = queryParameters.getOptimizer();
        // The word search is case-sensitive. It only queues a request on the collector, so
        // consumer is never called directly here.
        collector.searchWord(packageName, scope, true, psiElement);

        new GoImportPackageUsagesSearcher().processImportPackageUsages(directory, queryParameters.getOptimizer(), scope);
      }
    }
  }
}
