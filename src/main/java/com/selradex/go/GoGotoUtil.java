/*
 * Helpers for Go-to navigation over Go type specs. They walk, through stub indexes, the type specs
 * that inherit from, alias or embed a given spec, find a method with the same name and an
 * identical signature, narrow search scopes and build a tooltip. createCandidatesProcessor wraps a
 * caller's processor so each candidate is first expanded through processInheritedTypes, which
 * recurses through processTypeSpec. The two identity sets made there are shared by every call of
 * the returned processor, so each spec is expanded once. A false result from any processor stops
 * the whole walk.
 */
package com.selradex.go;

import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoLightMethodDeclaration;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.stubs.index.GoMethodSpecInheritanceIndex;
import com.selradex.stubs.index.GoTypeAliasIndex;
import com.selradex.stubs.index.GoTypeSpecInheritanceIndex;
import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.DefinitionsScopedSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoGotoUtil {
  /**
   * One renderer instance is shared by all callers.
   */
  public static final DefaultPsiElementCellRenderer DEFAULT_RENDERER = new DefaultPsiElementCellRenderer();

  @NotNull
  public static DefinitionsScopedSearch.SearchParameters param(@NotNull PsiElement element) {
    // Wraps the element in search parameters with their default settings.
    return new DefinitionsScopedSearch.SearchParameters(element);
  }


  /**
   * The walk takes three sources in turn: specs found in the inheritance index under this spec's
   * name, then aliases of typeSpec, then (for interfaces only) interfaces whose method specs embed
   * this name. An unnamed spec yields true without visiting anything.
   */
  private static boolean processInheritedTypes(@NotNull Project project,
                                               @NotNull Processor<GoTypeSpec> processor,
                                               @NotNull Condition<GoTypeSpec> condition,
                                               @NotNull GoTypeSpec typeSpec,
                                               @NotNull GlobalSearchScope scope,
                                               @NotNull Set<GoMethodSpec> visitedMethodSpecs,
                                               @NotNull Set<GoTypeSpec> visitedTypeSpecs) {
    String typeName = typeSpec.getName();
    if (typeName == null) return true;
    for (GoTypeSpec type : GoTypeSpecInheritanceIndex.find(typeName, project, scope)) {
      if (!processTypeSpec(project, processor, condition, scope, visitedMethodSpecs, visitedTypeSpecs, type)) return false;
    }
    for (GoTypeSpec type : GoTypeAliasIndex.find(typeSpec, project, scope)) {
      if (!processTypeSpec(project, processor, condition, scope, visitedMethodSpecs, visitedTypeSpecs, type)) return false;
    }
    if (!isInterface(typeSpec)) return true;

    // interfaces embedding this one are reached through their method specs
    for (GoMethodSpec methodSpec : GoMethodSpecInheritanceIndex.find(typeName, project, scope)) {
      ProgressManager.checkCanceled();
      // A method spec already handled is skipped, so an interface embedded in several places is
      // not walked twice.
      if (!visitedMethodSpecs.add(methodSpec)) continue;
      GoSpecType specType = PsiTreeUtil.getStubOrPsiParentOfType(methodSpec, GoSpecType.class);
      // A method spec whose enclosing type spec can't be resolved gives null and is skipped.
      GoTypeSpec spec = GoPsiImplUtil.getTypeSpecSafe(specType);
      if (spec != null && !processTypeSpec(project, processor, condition, scope, visitedMethodSpecs, visitedTypeSpecs, spec)) return false;
    }
    return true;
  }

  private static boolean processTypeSpec(@NotNull Project project,
                                         @NotNull Processor<GoTypeSpec> processor,
                                         @NotNull Condition<GoTypeSpec> condition,
                                         @NotNull GlobalSearchScope scope,
                                         @NotNull Set<GoMethodSpec> visitedMethodSpecs,
                                         @NotNull Set<GoTypeSpec> visitedTypeSpecs,
                                         @NotNull GoTypeSpec spec) {
    ProgressManager.checkCanceled();
    // A spec that fails the condition is not marked visited and is not expanded, so the types
    // inheriting from it are not reached through it.
    if (!visitedTypeSpecs.contains(spec) && condition.value(spec)) {
      // The spec is marked before recursing so that a cycle leading back to it ends here.
      visitedTypeSpecs.add(spec);
      // Depth-first: the processor sees the spec before its inheritors, and a false from it
      // prevents the descent.
      return processor.process(spec) && processInheritedTypes(project, processor, condition, spec, scope, visitedMethodSpecs, visitedTypeSpecs);
    }
    return true;
  }

  private static boolean isInterface(@NotNull GoTypeSpec typeSpec) {
    GoType type = typeSpec.getSpecType().getType();
    // The check is made on the underlying type; a spec with no type gives null, which is not an
    // instance, so it counts as non-interface.
    return (type != null ? type.getUnderlyingType() : null) instanceof GoInterfaceType;
  }

  static Processor<GoTypeSpec> createCandidatesProcessor(@NotNull final Project project,
                                                         @NotNull final Processor<GoTypeSpec> processor,
                                                         @NotNull final GoTypeSpec typeSpec,
                                                         @NotNull final GlobalSearchScope searchScope,
                                                         @NotNull final Condition<GoTypeSpec> typeSpecCondition) {
    // Identity sets: specs are compared by reference, not by equals.
    final Set<GoMethodSpec> visitedMethodSpecs = ContainerUtil.newIdentityTroveSet();
    final Set<GoTypeSpec> visitedTypeSpecs = ContainerUtil.newIdentityTroveSet();
    final Processor<GoTypeSpec> inheritanceCandidateProcessor = t -> {
      // The spec the search started from is never passed on; meeting it just continues the walk.
      return Comparing.equal(typeSpec, t) || processor.process(t);
    };

    return candidate -> {
      ProgressManager.checkCanceled();
      // A candidate already reached, directly or as an inheritor of an earlier one, is skipped.
      if (!visitedTypeSpecs.add(candidate)) return true;
      // Inheritors are reported before the candidate itself.
      if (!processInheritedTypes(project, inheritanceCandidateProcessor, typeSpecCondition, candidate, searchScope, visitedMethodSpecs,
                                 visitedTypeSpecs)) {
        return false;
      }
      // The candidate is reported only if it meets the condition; otherwise the walk continues.
      return typeSpecCondition.value(candidate) ? inheritanceCandidateProcessor.process(candidate) : true;
    };
  }

  @Nullable
  public static GoNamedSignatureOwner getSameNamedMethodOfTypeSpec(@NotNull final GoNamedSignatureOwner method,
                                                                   @Nullable final GoTypeSpec spec) {
    final String methodName = method.getName();
    if (spec == null || methodName == null) return null;
    final GoSignature signature = method.getSignature();
    // Gives the first non-light method of spec with the same name and an identical signature, or
    // null when spec, the name or the signature is null.
    return signature == null ? null : ContainerUtil.find(
      spec.getAllMethods(), m -> !(m instanceof GoLightMethodDeclaration) &&
                                 Comparing.equal(methodName, m.getName()) &&
                                 (GoTypeUtil.isSignaturesIdentical(signature, m.getSignature(), true)));
  }

  static GlobalSearchScope intersectIfNeeded(@NotNull DefinitionsScopedSearch.SearchParameters parameter,
                                             @NotNull GlobalSearchScope searchScope) {
    SearchScope parameterScope = parameter.getScope();
    // Only parameters implementing WithScopeRestriction and carrying a GlobalSearchScope narrow
    // the result; in every other case searchScope is returned unchanged.
    return parameter instanceof WithScopeRestriction && parameterScope instanceof GlobalSearchScope
           ? searchScope.intersectWith((GlobalSearchScope)parameterScope)
           : searchScope;
  }

  @NotNull
  static String makeTooltipText(@NotNull String title, @NotNull String actionId) {
    Shortcut[] shortcuts = ActionManager.getInstance().getAction(actionId).getShortcutSet().getShortcuts();
    // Only the first shortcut of the action is shown; with none, the text reads "Click to
    // navigate".
    Shortcut shortcut = ArrayUtil.getFirstElement(shortcuts);
    return "<html>" +
           title +
           "<br>" +
           "<div style='margin-top: 5px'><font size='2'>Click "+
           (shortcut == null ? "" : (" or press " + KeymapUtil.getShortcutText(shortcut))) +
           " to navigate" +
           "</font></div></html>";
  }

  /**
   * Collects up to two distinct non-null elements, by identity, so a caller can tell no result,
   * one result or several apart.
   */
  static class CollectTwoElementsProcessor<E> implements Processor<E> {
    private final Set<E> myElements = ContainerUtil.newIdentityTroveSet();

    @Override
    public boolean process(@Nullable E e) {
      ProgressManager.checkCanceled();
      // Nulls are ignored and the search goes on.
      if (e == null) return true;
      myElements.add(e);
      // Example: the first element makes the size 1 and returns true; a second distinct one makes
      // it 2 and returns false, ending the search. A repeat of the first keeps the size at 1.
      return myElements.size() < 2;
    }

    @NotNull
    public Set<E> getElements() {
      // The live set is returned, not a copy.
      return myElements;
    }
  }
}
