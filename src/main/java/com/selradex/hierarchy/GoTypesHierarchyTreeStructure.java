/*
 * Builds a hierarchy of two levels: the root wraps the base type spec, and its children are the
 * specs that the given search finds in the chosen scope. One class serves both supertypes and
 * subtypes, since only the search passed in sets the direction.
 */
package com.selradex.hierarchy;

import com.selradex.go.WithScopeRestriction;
import com.selradex.psi.GoTypeSpec;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.DefinitionsScopedSearch;
import com.intellij.util.ArrayUtil;
import com.intellij.util.CommonProcessors;

import org.jetbrains.annotations.NotNull;

public class GoTypesHierarchyTreeStructure extends HierarchyTreeStructure {
  private final QueryExecutorBase<GoTypeSpec, DefinitionsScopedSearch.SearchParameters> mySearch;
  private final String myScopeType;

  public GoTypesHierarchyTreeStructure(@NotNull GoTypeSpec typeSpec,
                                       @NotNull QueryExecutorBase<GoTypeSpec, DefinitionsScopedSearch.SearchParameters> search, 
                                       String scopeType) {
    super(typeSpec.getProject(), new GoTypeHierarchyNodeDescriptor(null, typeSpec, true));
    mySearch = search;
    myScopeType = scopeType;
  }

  @Override
  @NotNull
  protected Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor) {
    // Only the base node expands. Result nodes are made with the base flag false, so they are
    // leaves and the tree never goes past one level of results.
    if (!(descriptor instanceof GoTypeHierarchyNodeDescriptor) || !((GoTypeHierarchyNodeDescriptor)descriptor).isBase()) return ArrayUtil.EMPTY_OBJECT_ARRAY;
    PsiElement typeSpec = descriptor.getPsiElement();
    if (!(typeSpec instanceof GoTypeSpec)) {
      return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }
    PsiFile file = typeSpec.getContainingFile();
    // Turns the scope name into a concrete scope relative to the file that holds the base spec.
    SearchScope searchScope = getSearchScope(myScopeType, file);
    // Drops duplicate results from the search before they become tree nodes.
    CommonProcessors.CollectUniquesProcessor<GoTypeHierarchyNodeDescriptor> collector = new CommonProcessors.CollectUniquesProcessor<>();
    DefinitionsScopedSearch.SearchParameters parameters = new SearchParametersWithStrictScope((GoTypeSpec)typeSpec, searchScope);
    mySearch.processQuery(parameters, spec -> collector.process(new GoTypeHierarchyNodeDescriptor(descriptor, spec, false)));
    return ArrayUtil.toObjectArray(collector.getResults());
  }

  private static class SearchParametersWithStrictScope extends DefinitionsScopedSearch.SearchParameters implements WithScopeRestriction {
    private final SearchScope mySearchScope;

    public SearchParametersWithStrictScope(@NotNull PsiElement element, @NotNull SearchScope searchScope) {
      super(element, searchScope, true);
      mySearchScope = searchScope;
    }

    @NotNull
    @Override
    public SearchScope getScope() {
      // Returns the given scope unchanged, so the search runs in exactly the scope chosen here and
      // not one derived by the base class.
      return mySearchScope;
    }
  }
}
