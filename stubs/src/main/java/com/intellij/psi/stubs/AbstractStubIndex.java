// Stand-in for the host platform: the base of stub indexes.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public abstract class AbstractStubIndex<Key, Psi extends PsiElement> implements StubIndexExtension<Key, Psi> {

  @SuppressWarnings("unchecked")
  @NotNull
  public Collection<Psi> get(@NotNull Key key, @NotNull Project project, @NotNull GlobalSearchScope scope) {
    return StubIndex.getElements(getKey(), key, project, scope, (Class<Psi>)(Class<?>)PsiElement.class);
  }
}
