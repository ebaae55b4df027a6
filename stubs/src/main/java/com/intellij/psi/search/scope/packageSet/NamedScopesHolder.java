// Stand-in for the host platform: holds named scopes of a project (the stand-in has the custom scopes of the registered providers).
package com.intellij.psi.search.scope.packageSet;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class NamedScopesHolder {
  private final Project myProject;

  public NamedScopesHolder(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public static NamedScopesHolder[] getAllNamedScopeHolders(@NotNull Project project) {
    // Unlike the platform's project holders, this stub returns a single new holder whose scopes
    // are only the registered providers' custom scopes.
    return new NamedScopesHolder[]{new NamedScopesHolder(project)};
  }

  @NotNull
  public NamedScope[] getScopes() {
    List<NamedScope> result = new ArrayList<>();
    for (Object provider : com.intellij.util.indexing.SafeExtensions.list("com.intellij.customScopesProvider")) {
      if (provider instanceof CustomScopesProviderEx) result.addAll(((CustomScopesProviderEx)provider).getCustomScopes());
    }
    return result.toArray(NamedScope.EMPTY_ARRAY);
  }

  @Nullable
  public NamedScope getScope(@Nullable String name) {
    if (name == null) return null;
    for (NamedScope scope : getScopes()) if (name.equals(scope.getScopeId())) return scope;
    return null;
  }
}
