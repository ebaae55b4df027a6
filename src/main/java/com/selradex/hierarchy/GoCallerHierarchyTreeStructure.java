/*
 * Builds the callers tree for Go functions and methods. The children of each node are the distinct
 * functions whose bodies reference the node's function within the chosen scope. References are
 * collected into a concurrent multimap keyed by the calling function, so each caller becomes one
 * child that carries all of its call sites. When recursion is on and the node is a method
 * declaration, references to same-named methods of the receiver type's super types are collected
 * as well.
 */
package com.selradex.hierarchy;

import com.selradex.go.GoGotoSuperHandler;
import com.selradex.go.GoGotoUtil;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ConcurrentMultiMap;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.Collections;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

public class GoCallerHierarchyTreeStructure extends HierarchyTreeStructure {
  /**
   * The name of the search scope, which is resolved against the target's file on every expansion.
   */
  private final String myScopeType;
  /**
   * Whether expanding a method declaration also searches same-named methods of its receiver type's
   * super types.
   */
  private final boolean myRecursive;

  public GoCallerHierarchyTreeStructure(@NotNull GoNamedSignatureOwner function, String scopeType, boolean recursive) {
    // The root descriptor has no parent and no call sites; it stands for the function itself.
    super(function.getProject(), new GoCallHierarchyNodeDescriptor(function.getProject(), null, Collections.emptyList(), function));
    myScopeType = scopeType;
    myRecursive = recursive;
  }

  @Override
  @NotNull
  protected Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor) {
    GoNamedSignatureOwner enclosingElement = ((GoCallHierarchyNodeDescriptor)descriptor).getEnclosingElement();
    HierarchyNodeDescriptor baseDescriptor = getBaseDescriptor();
    // Without an enclosing function or a root descriptor there is nothing to search, so the node
    // gets no children.
    if (enclosingElement == null || baseDescriptor == null) return ArrayUtil.EMPTY_OBJECT_ARRAY;

    PsiElement targetElement = descriptor.getPsiElement();
    if (targetElement == null) return ArrayUtil.EMPTY_OBJECT_ARRAY;

    // The scope is resolved relative to the file containing the target, so file-relative scopes
    // differ per node.
    SearchScope searchScope = getSearchScope(myScopeType, targetElement.getContainingFile());

    // A set per key drops a reference reported twice, for example when the same call site is found
    // through both the method and a super method.
    MultiMap<GoNamedSignatureOwner, PsiElement> methodToReferences =
      new ConcurrentMultiMap<GoNamedSignatureOwner, PsiElement>() {
        @NotNull
        @Override
        protected Collection<PsiElement> createCollection() {
          return ContainerUtil.newConcurrentSet();
        }
      };

    BiConsumer<PsiElement, GoNamedSignatureOwner> consumer = (target, method) -> {
      // References outside any function, where method is null, are skipped. So are calls made from
      // the function itself, which keeps a function from being listed as its own caller.
      if (method != null && method != enclosingElement) {
        synchronized (methodToReferences) {
          methodToReferences.putValue(method, target);
        }
      }
    };
    search(enclosingElement, searchScope, consumer); // initial search

    if (myRecursive && enclosingElement instanceof GoMethodDeclaration) {
      GoMethodDeclaration methodDeclaration = (GoMethodDeclaration)enclosingElement;
      GoTypeSpec typeSpec = GoPsiImplUtil.resolveTypeSpec(methodDeclaration);
      if (typeSpec != null) {
        // Only a same-named method that is a GoMethodSpec is searched. Returning true in both
        // branches keeps the walk going over every super type.
        GoGotoSuperHandler.SUPER_SEARCH.execute(GoGotoUtil.param(typeSpec), superSpec -> {
          GoMethodSpec superMethod = ObjectUtils.tryCast(GoGotoUtil.getSameNamedMethodOfTypeSpec(methodDeclaration, (GoTypeSpec)superSpec), GoMethodSpec.class);
          if (superMethod == null) return true;
          search(superMethod, searchScope, consumer);
          return true;
        });
      }
    }
    // Each map entry becomes one child, with the calling function as the element and its reference
    // elements as the call sites. Child order follows the map's iteration order.
    return methodToReferences.entrySet().stream()
      .map(entry -> new GoCallHierarchyNodeDescriptor(myProject, descriptor, entry.getValue(), entry.getKey())).toArray();
  }

  private static void search(@NotNull GoNamedSignatureOwner o,
                             @NotNull SearchScope searchScope,
                             @NotNull BiConsumer<PsiElement, GoNamedSignatureOwner> consumer) {
    ReferencesSearch.search(o, searchScope).forEach(r -> {
      // Checking for cancellation on each reference lets a cancelled tree build stop between
      // results.
      ProgressManager.checkCanceled();
      PsiElement element = r.getElement();
      GoNamedSignatureOwner method = GoCallHierarchyNodeDescriptor.getEnclosingElement(element);
      consumer.accept(element, method);
    });
  }
}
