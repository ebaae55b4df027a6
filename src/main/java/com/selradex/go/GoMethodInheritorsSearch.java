package com.selradex.go;

import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.searches.DefinitionsScopedSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the methods implementing an interface method spec: the types implementing the interface
 * are found by the type search, and each one gives its method of the same name.
 */
public class GoMethodInheritorsSearch extends QueryExecutorBase<GoNamedSignatureOwner, DefinitionsScopedSearch.SearchParameters> {
  public GoMethodInheritorsSearch() {
    // Passing true makes the base class run the query inside a read action.
    super(true);
  }

  @Override
  public void processQuery(@NotNull DefinitionsScopedSearch.SearchParameters parameter, @NotNull Processor<GoNamedSignatureOwner> processor) {
    // Like the type search, only deep searches are served.
    if (!parameter.isCheckDeep()) return;
    PsiElement o = parameter.getElement();
    if (!(o instanceof GoMethodSpec)) return;
    GoMethodSpec methodSpec = (GoMethodSpec)o;
    String name = methodSpec.getName();
    // An embedded interface (a method spec with a type reference) declares no method of its own.
    if (name == null || methodSpec.getTypeReferenceExpression() != null) return;
    GoTypeSpec interfaceSpec = PsiTreeUtil.getParentOfType(methodSpec, GoTypeSpec.class);
    if (interfaceSpec == null) return;

    // A promoted method may be reached through several implementing types; it is reported once.
    Set<GoNamedSignatureOwner> reported = ContainerUtil.newIdentityTroveSet();
    // The type search already checked that each type implements the whole interface, so the
    // same-named method of the type is the implementation.
    GoInheritorsSearch.processTypeSpec(parameter, spec -> {
      ProgressManager.checkCanceled();
      GoNamedSignatureOwner method = findMethod(spec, name);
      // The method spec itself is what an interface embedding this one has; it is skipped.
      if (method == null || Comparing.equal(method, methodSpec) || !reported.add(method)) return true;
      return processor.process(method);
    }, interfaceSpec);
  }

  @Nullable
  private static GoNamedSignatureOwner findMethod(@NotNull GoTypeSpec spec, @NotNull String name) {
    return ContainerUtil.find(GoTypeUtil.findImplementedMethods(spec.getSpecType()), m -> name.equals(m.getName()));
  }
}
