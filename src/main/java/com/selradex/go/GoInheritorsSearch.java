/*
 * Finds the Go types that implement an interface, and puts gutter markers on interface types and
 * their method specs that link to those types. A deep search on a type spec whose underlying type
 * is an interface picks a scope from the visibility of the interface's methods. It then looks up
 * the highest-arity named method by its name/arity fingerprint in two indexes, and passes each
 * owning type spec to a candidate processor built with a full-conformance condition. The nested
 * marker provider runs the type and method searches with a find-first processor to decide whether
 * to add a marker. Clicking a marker reruns the search, opens a popup of targets and keeps filling
 * it in the background.
 */
package com.selradex.go;

import com.selradex.GoTypes;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.sdk.GoPackageUtil;
import com.selradex.stubs.index.GoMethodFingerprintIndex;
import com.selradex.stubs.index.GoMethodSpecFingerprintIndex;
import com.selradex.util.GoUtil;
import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.codeInsight.daemon.NavigateAction;
import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator;
import com.intellij.codeInsight.navigation.ListBackgroundUpdaterTask;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.DefinitionsScopedSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Function;
import com.intellij.util.FunctionUtil;
import com.intellij.util.Processor;
import com.intellij.util.Producer;
import com.intellij.util.containers.ContainerUtil;

import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoInheritorsSearch extends QueryExecutorBase<GoTypeSpec, DefinitionsScopedSearch.SearchParameters> {

  /**
   * Shared instance: the marker provider uses it both to test whether a type has implementations
   * and as the search behind the popup.
   */
  @NotNull public static final GoInheritorsSearch INHERITORS_SEARCH = new GoInheritorsSearch();
  @NotNull public static final Icon IMPLEMENTED_ICON = AllIcons.Gutter.ImplementedMethod;
  /**
   * Counterpart used for method specs, in the same two roles.
   */
  @NotNull public static final GoMethodInheritorsSearch METHOD_INHERITORS_SEARCH = new GoMethodInheritorsSearch();
  /**
   * Serves as the provider name, the tooltip text and the navigate action text.
   */
  public static final String GO_TO_IMPLEMENTATIONS = "Go to implementations";

  public GoInheritorsSearch() {
    // Passing true makes the base class run processQuery inside a read action.
    super(true);
  }

  @Override
  public void processQuery(@NotNull DefinitionsScopedSearch.SearchParameters parameter, @NotNull Processor<GoTypeSpec> processor) {
    // Implementations are searched only when deep checking is requested; a shallow search reports
    // nothing.
    if (!parameter.isCheckDeep()) return;
    PsiElement o = parameter.getElement();
    if (o instanceof GoTypeSpec) {
      processTypeSpec(parameter, processor, (GoTypeSpec)o);
    }
  }

  static void processTypeSpec(@NotNull DefinitionsScopedSearch.SearchParameters parameter,
                              @NotNull Processor<GoTypeSpec> processor,
                              @NotNull GoTypeSpec typeSpec) {
    GoType type = typeSpec.getSpecType().getType();
    GoType structType = type != null ? type.getUnderlyingType() : null;
    // A missing type or any non-interface underlying type ends the search with no results.
    if (!(structType instanceof GoInterfaceType)) return;

    final GoInterfaceType interfaceType = (GoInterfaceType)structType;
    List<GoMethodSpec> methods = interfaceType.getAllMethods();
    // The scope chosen from method visibility is combined with the caller's scope through
    // GoGotoUtil.intersectIfNeeded.
    GlobalSearchScope scope = GoGotoUtil.intersectIfNeeded(parameter, getSearchScope(methods, typeSpec));

    Project project = typeSpec.getProject();
    // Index hits are only candidates; this condition checks each one against the whole interface
    // before it reaches the caller's processor.
    Condition<GoTypeSpec> condition = t -> GoTypeUtil.isImplementsInterface(interfaceType, t.getSpecType(), true, false);
    processMethodOwners(project, methods, scope, GoGotoUtil.createCandidatesProcessor(project, processor, typeSpec, scope, condition));
  }

  /**
   * Uses one method as a filter: a type can only implement the interface if it has that method, so
   * its index hits bound the candidates. Negating the arity makes min pick the highest arity,
   * which is likely the rarest fingerprint.
   */
  private static void processMethodOwners(@NotNull Project project,
                                          @NotNull List<GoMethodSpec> methods,
                                          @NotNull GlobalSearchScope scope,
                                          @NotNull Processor<GoTypeSpec> processor) {
    // look up owners by the fingerprint of the named method with the highest arity
    Optional<GoMethodSpec> first = methods.stream()
      .filter(m -> m.getName() != null)
      .min(Comparator.comparing(o -> -GoPsiImplUtil.getArity(o)));

    // If no method has a name, for example an interface with no methods, no candidates are
    // produced.
    if (!first.isPresent()) {
      return;
    }
    GoMethodSpec method = first.get();
    String name = method.getName();
    // For example, a method Read whose arity is 1 gives the key "Read/1".
    String fingerprint = name + "/" + GoPsiImplUtil.getArity(method);
    // Owners found through this index are resolved to their type spec; an unresolved owner returns
    // true, so the scan just moves on.
    boolean cont = GoMethodFingerprintIndex.process(fingerprint, project, scope, element -> {
      ProgressManager.checkCanceled();
      GoTypeSpec spec = element.resolveTypeSpec();
      return spec == null || processor.process(spec);
    });
    // A false result means the processor asked to stop, so the second index is not consulted.
    if (!cont) return;
    // Hits here are method specs, and the type spec enclosing each one becomes a candidate, so
    // other interfaces with the same method are checked too.
    GoMethodSpecFingerprintIndex.process(fingerprint, project, scope, element -> {
      ProgressManager.checkCanceled();
      GoTypeSpec typeSpec = PsiTreeUtil.getStubOrPsiParentOfType(element, GoTypeSpec.class);
      return typeSpec == null || processor.process(typeSpec);
    });
  }

  @NotNull
  private static GlobalSearchScope getSearchScope(@NotNull List<GoMethodSpec> methods, @NotNull GoTypeSpec o) {
    // Starts true and is ANDed per method, so a single non-public method limits the scope to the
    // interface's own package. Go types outside that package cannot implement an unexported
    // method.
    boolean canBeImplementedOutsidePackage = true;
    for (GoMethodSpec methodSpec : methods) {
      canBeImplementedOutsidePackage &= canBeUsedOutsidePackage(methodSpec);
    }
    return canBeImplementedOutsidePackage ? GoUtil.goPathUseScope(o)
                                          : GoPackageUtil.packageScope(o.getContainingFile());
  }

  /**
   * Visibility rests only on isPublic.
   */
  private static boolean canBeUsedOutsidePackage(@NotNull GoMethodSpec methodSpec) {
    if (!methodSpec.isPublic()) return false;
    return true;
  }

  public static class GoInheritorMarkerProvider extends LineMarkerProviderDescriptor {
    @Nullable
    @Override
    public LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement element) {
      // No fast markers: every marker comes from collectSlowLineMarkers because each check runs an
      // index search.
      return null;
    }

    @Override
    public void collectSlowLineMarkers(@NotNull List<PsiElement> elements, @NotNull Collection<LineMarkerInfo> result) {
      PsiElement firstItem = ContainerUtil.getFirstItem(elements);
      // The whole batch is skipped when its first element comes from a generated file.
      if (GoPsiUtil.fromGeneratedFile(firstItem)) return;

      // Identity sets record which type specs were seen in this batch and which have shown
      // implementations; the method branch relies on both.
      Set<GoTypeSpec> allSpecs = ContainerUtil.newIdentityTroveSet();
      Set<GoTypeSpec> specsWithImplementations = ContainerUtil.newIdentityTroveSet();
      for (PsiElement o : elements) {
        ProgressManager.checkCanceled();
        // Markers anchor only on identifier leaves, which gives at most one marker per named
        // declaration.
        if (!(o instanceof LeafPsiElement) || ((LeafPsiElement)o).getElementType() != GoTypes.IDENTIFIER) continue;

        PsiElement parent = o.getParent();
        // An identifier whose parent is a spec type and whose grandparent is a type spec is a
        // type's own name. Non-interface types get no marker because the search returns nothing
        // for them.
        if (parent instanceof GoSpecType) {
          PsiElement grand = parent.getParent();
          if (grand instanceof GoTypeSpec) {
            GoTypeSpec spec = (GoTypeSpec)grand;
            allSpecs.add(spec);
            if (hasImplementations(spec)) {
              specsWithImplementations.add(spec);
              result.add(createTypeSpecInfo(o, spec));
            }
          }
        }
        if (parent instanceof GoMethodSpec) {
          GoMethodSpec method = (GoMethodSpec)parent;
          // Method specs that carry a type reference expression get no marker.
          if (method.getTypeReferenceExpression() != null) continue;

          GoTypeSpec spec = PsiTreeUtil.getParentOfType(method, GoTypeSpec.class);
          if (spec == null) continue;
          if ((!allSpecs.contains(spec) || specsWithImplementations.contains(spec))
              && hasImplementations(method)) {
            specsWithImplementations.add(spec);
            result.add(createMethodInfo(o, method));
          }
          // The spec is recorded after the check, so a method's result governs the later methods
          // of the same type.
          allSpecs.add(spec);
        }
      }
    }

    @NotNull
    private static <T extends PsiElement> GutterIconNavigationHandler<PsiElement> getHandler(@NotNull final T element,
                                                                                             @NotNull final QueryExecutorBase<T, DefinitionsScopedSearch.SearchParameters> search,
                                                                                             @NotNull final Function<Integer, String> createTitle,
                                                                                             @NotNull final PsiElementListCellRenderer<PsiElement> renderer) {
      return new GutterIconNavigationHandler<PsiElement>() {
        @Override
        public void navigate(MouseEvent e, PsiElement o) {
          // The search is rerun at click time to get the initial targets, and the popup title
          // counts them.
          GoGotoUtil.CollectTwoElementsProcessor<T> collector = new GoGotoUtil.CollectTwoElementsProcessor<>();
          search.execute(GoGotoUtil.param(element), collector);
          doNavigate(collector.getElements(), createTitle.fun(collector.getElements().size()), e);
        }

        private void doNavigate(Collection<? extends PsiElement> items, String popupTitle, MouseEvent e) {
          // The updater gets the same element, search, title function and renderer, so it can keep
          // adding results after the popup opens.
          ListBackgroundUpdaterTask updater = new GoListBackgroundUpdaterTask<>(element, popupTitle, createTitle, search, renderer,
                                                                                t -> (PsiElement)t);
          PsiElementListNavigator.openTargets(e, items.toArray(new NavigatablePsiElement[items.size()]), popupTitle, null, renderer, updater);
        }
      };
    }

    private static LineMarkerInfo<PsiElement> createTypeSpecInfo(@NotNull PsiElement anchor, @NotNull GoTypeSpec spec) {
      // For a type Reader with 3 hits the title reads "Type Reader implemented in 3 types"; with 1
      // hit the word stays "type".
      return createInfo(anchor, () -> getHandler(spec, INHERITORS_SEARCH,
                                                 size -> "Type " + spec.getName() + " implemented in " + size + " " + StringUtil
                                                   .pluralize("type", size),
                                                 (PsiElementListCellRenderer)GoGotoUtil.DEFAULT_RENDERER));
    }

    private static LineMarkerInfo<PsiElement> createMethodInfo(@NotNull PsiElement anchor, @NotNull GoMethodSpec method) {
      // Same title scheme as for types, but the list uses the SAME_NAMES method renderer.
      return createInfo(anchor, () -> getHandler(method, METHOD_INHERITORS_SEARCH,
                                                 size -> "Method " + method.getName() + " implemented in " + size + " " + StringUtil
                                                   .pluralize("type", size),
                                                 GoMethodRenderer.SAME_NAMES));
    }

    @Nullable
    @Override
    public String getName() {
      return GO_TO_IMPLEMENTATIONS;
    }

    @Nullable
    @Override
    public Icon getIcon() {
      return IMPLEMENTED_ICON;
    }

    @Override
    public boolean isEnabledByDefault() {
      return true;
    }

    private static <T extends PsiElement> LineMarkerInfo<T> createInfo(@NotNull T o, @NotNull Producer<GutterIconNavigationHandler<T>> p) {
      // The handler is produced once, here, and stored in the marker. The tooltip is a fixed text
      // and the icon is aligned right.
      LineMarkerInfo<T> info = new LineMarkerInfo<>(o, o.getTextRange(), IMPLEMENTED_ICON, 11,
                                                    FunctionUtil.constant(GoGotoUtil.makeTooltipText(GO_TO_IMPLEMENTATIONS, "GotoImplementation")),
                                                    p.produce(), GutterIconRenderer.Alignment.RIGHT);
      // Attaches the GotoImplementation action to the marker under the same text.
      return NavigateAction.setNavigateAction(info, GO_TO_IMPLEMENTATIONS, "GotoImplementation");
    }

    private static boolean hasImplementations(@NotNull GoTypeSpec o) {
      return hasImplementations(o, INHERITORS_SEARCH);
    }

    private static boolean hasImplementations(@NotNull GoMethodSpec method) {
      return hasImplementations(method, METHOD_INHERITORS_SEARCH);
    }

    private static <T extends PsiElement> boolean hasImplementations(@NotNull T element,
                                                                     @NotNull QueryExecutorBase<T, DefinitionsScopedSearch.SearchParameters> search) {
      // A find-first processor stops at the first hit, so a yes-or-no check does not walk every
      // implementation.
      CommonProcessors.FindProcessor<T> processor = new CommonProcessors.FindFirstProcessor<>();
      search.processQuery(GoGotoUtil.param(element), processor);
      return processor.isFound();
    }
  }
}
