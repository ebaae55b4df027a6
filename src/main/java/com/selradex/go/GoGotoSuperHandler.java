/*
 * Provides Go to Interface navigation for Go: from the caret through the action, or from a gutter
 * icon, it finds the interface type specs that a type spec satisfies. From a method, it finds the
 * interfaces its receiver type satisfies and the same-named method specs in them. GoSuperSearch
 * produces the candidates. It looks up interface method specs in a fingerprint index by name and
 * arity, takes each one's enclosing type spec, and keeps those that are interfaces the type
 * implements. The popup first shows what a synchronous pass collects, and
 * GoListBackgroundUpdaterTask is given the same search to continue it. The marker provider runs
 * the same search but stops at the first hit, which decides whether an icon appears.
 */
package com.selradex.go;

import com.selradex.GoLanguage;
import com.selradex.GoTypes;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.psi.impl.GoTypeUtil;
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
import com.intellij.lang.LanguageCodeInsightActionHandler;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.DefinitionsScopedSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Function;
import com.intellij.util.FunctionUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoGotoSuperHandler implements LanguageCodeInsightActionHandler {
  public static final String GO_TO_SUPER = "Go to Interface";
  public static final Icon GO_TO_SUPER_ICON = AllIcons.Gutter.ImplementingMethod;
  
  /**
   * One shared search instance serves both the popup and the gutter markers; its constructor is
   * private, so this is the only place it is created.
   */
  public static final GoSuperSearch SUPER_SEARCH = new GoSuperSearch();

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    // findElementAt can return null, for example at the very end of the file; showPopup tolerates
    // that because the parent lookups then yield null.
    PsiElement at = file.findElementAt(editor.getCaretModel().getOffset());
    showPopup(editor, at);
  }

  /**
   * An enclosing type spec takes priority. Only when the caret is not inside one is an enclosing
   * method used, through its resolved receiver type spec. If neither is found, no popup opens.
   */
  private static void showPopup(@Nullable Editor editor, @Nullable PsiElement at) {
    GoTypeSpec typeSpec = PsiTreeUtil.getParentOfType(at, GoTypeSpec.class);
    if (typeSpec != null) {
      showPopup(null, editor, typeSpec);
      return;
    }

    GoMethodDeclaration method = PsiTreeUtil.getParentOfType(at, GoMethodDeclaration.class);
    GoTypeSpec spec = method != null ? GoPsiImplUtil.resolveTypeSpec(method) : null;
    if (spec != null) {
      showPopup(null, editor, method, spec);
    }
  }

  /**
   * The identity mapper lists the interface type specs themselves. With two found interfaces on a
   * type Foo, the title reads "Type Foo implements 2 interfaces". The raw cast only adapts the
   * renderer's generic type.
   */
  private static void showPopup(@Nullable MouseEvent me, @Nullable Editor editor, @NotNull GoTypeSpec typeSpec) {
    //noinspection unchecked
    showPopup(me, editor, typeSpec, e -> e, s -> "Type " + typeSpec.getName() + " implements " + s + " interfaces", (PsiElementListCellRenderer)GoGotoUtil.DEFAULT_RENDERER);
  }

  private static void showPopup(@Nullable MouseEvent me, @Nullable Editor editor, @NotNull GoNamedSignatureOwner o, @NotNull GoTypeSpec spec) {
    // Each found interface is mapped to its method with the same name as o. tryCast turns anything
    // that is not a GoMethodSpec into null.
    showPopup(me, editor, spec, type -> ObjectUtils.tryCast(
      GoGotoUtil.getSameNamedMethodOfTypeSpec(o, type), GoMethodSpec.class), s -> "Method " + o.getName() + " implements methods in " + s + " interfaces", GoMethodRenderer.SAME_NAMES);
  }

  @Override
  public boolean startInWriteAction() {
    // Only PSI reads and a popup are involved, so no write action is requested.
    return false;
  }

  @Override
  public boolean isValidFor(Editor editor, @Nullable PsiFile file) {
    return file != null && file.getLanguage() == GoLanguage.INSTANCE;
  }
  
  private static <T extends PsiElement> void showPopup(@Nullable MouseEvent me, @Nullable Editor editor,
                                                       @NotNull GoTypeSpec spec,
                                                       @NotNull Function<GoTypeSpec, T> getElement,
                                                       @NotNull Function<Integer, String> createTitle,
                                                       @NotNull PsiElementListCellRenderer<PsiElement> renderer) {
    // The collector gathers an initial set of targets synchronously; its size also feeds the
    // title.
    GoGotoUtil.CollectTwoElementsProcessor<T> collector = new GoGotoUtil.CollectTwoElementsProcessor<T>();
    SUPER_SEARCH.processQuery(GoGotoUtil.param(spec), t -> collector.process(getElement.fun(t)));
    String popupTitle = createTitle.fun(collector.getElements().size());
    // The updater receives the same spec, search, mapper and title function, so the list can keep
    // growing after the popup opens.
    ListBackgroundUpdaterTask updater = new GoListBackgroundUpdaterTask<>(spec, popupTitle, createTitle, SUPER_SEARCH, renderer, getElement);
    NavigatablePsiElement[] targets = collector.getElements().toArray(new NavigatablePsiElement[collector.getElements().size()]);
    // The editor takes precedence over the mouse event; when both are null, the search still runs
    // but nothing is shown.
    if (editor != null) {
      PsiElementListNavigator.openTargets(editor, targets, popupTitle, null, renderer, updater);
    }
    else if (me != null) {
      PsiElementListNavigator.openTargets(me, targets, popupTitle, null, renderer, updater);
    }
  }

  public static class GoSuperMarkerProvider extends LineMarkerProviderDescriptor {
    @Nullable
    @Override
    public LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement element) {
      // Returning null here leaves all work to collectSlowLineMarkers, because each marker needs
      // index searches.
      return null;
    }

    @Override
    public void collectSlowLineMarkers(@NotNull List<PsiElement> elements, @NotNull Collection<LineMarkerInfo> result) {
      // Only the first element is checked, so the whole batch is skipped when it comes from a
      // generated file.
      if (GoPsiUtil.fromGeneratedFile(ContainerUtil.getFirstItem(elements))) return;
      for (PsiElement element : elements) {
        ProgressManager.checkCanceled();
        // Markers attach to the identifier leaf, so the icon sits on the name token rather than on
        // the whole declaration.
        if (element instanceof LeafPsiElement && ((LeafPsiElement)element).getElementType() == GoTypes.IDENTIFIER) {
          PsiElement parent = element.getParent();
          // An identifier under a GoSpecType under a GoTypeSpec is the declared type's name.
          if (parent instanceof GoSpecType) {
            PsiElement grand = parent.getParent();
            if (grand instanceof GoTypeSpec) {
              GoTypeSpec spec = (GoTypeSpec)grand;
              if (hasSuperType(spec)) {
                result.add(createInfo(element, (e, elt) -> showPopup(e, null, spec), "Go to interface"));
              }
            }
          }

          // An identifier directly under a method declaration is the method's name; the marker
          // needs the receiver to resolve to a type spec.
          if (parent instanceof GoMethodDeclaration) {
            GoMethodDeclaration method = (GoMethodDeclaration)parent;
            GoTypeSpec spec = GoPsiImplUtil.resolveTypeSpec(method);
            if (spec != null && hasSuperMethod(method, spec)) {
              result.add(createInfo(element, (e, elt) -> showPopup(e, null, method, spec), "Go to super method"));
            }
          }
        }
      }
    }

    private static boolean hasSuperType(@NotNull GoTypeSpec spec) {
      // FindFirstProcessor accepts any value, so the first interface found ends the search.
      return hasSuper(spec, new CommonProcessors.FindFirstProcessor<>());
    }

    public static boolean hasSuperMethod(@NotNull GoNamedSignatureOwner method, @NotNull GoTypeSpec spec) {
      // Only interfaces that declare a same-named GoMethodSpec are accepted. A type can therefore
      // implement interfaces and still get no marker on a method none of them declares.
      return hasSuper(spec, new CommonProcessors.FindProcessor<GoTypeSpec>() {
        @Override
        protected boolean accept(GoTypeSpec typeSpec) {
          return GoGotoUtil.getSameNamedMethodOfTypeSpec(method, typeSpec) instanceof GoMethodSpec;
        }
      });
    }

    private static boolean hasSuper(@NotNull GoTypeSpec spec, @NotNull CommonProcessors.FindProcessor<GoTypeSpec> processor) {
      // Once the processor finds a value, it returns false, which stops processQuery early through
      // the index loop below.
      SUPER_SEARCH.processQuery(GoGotoUtil.param(spec), processor);
      return processor.getFoundValue() != null;
    }

    @Nullable
    @Override
    public String getName() {
      return GO_TO_SUPER;
    }

    @Nullable
    @Override
    public Icon getIcon() {
      return GO_TO_SUPER_ICON;
    }

    @Override
    public boolean isEnabledByDefault() {
      return true;
    }

    private static <T extends PsiElement> LineMarkerInfo<T> createInfo(@NotNull T element,
                                                                       @NotNull GutterIconNavigationHandler<T> navigationHandler,
                                                                       @NotNull String text) {

      LineMarkerInfo<T> info = new LineMarkerInfo<>(element,
                                                    element.getTextRange(),
                                                    GO_TO_SUPER_ICON,
                                                    11,
                                                    FunctionUtil.constant(GoGotoUtil.makeTooltipText(text, "GotoSuperMethod")),
                                                    navigationHandler,
                                                    GutterIconRenderer.Alignment.RIGHT);
      // The tooltip and the navigate action use the same GotoSuperMethod action id.
      return NavigateAction.setNavigateAction(info, text, "GotoSuperMethod");
    }
  }
  
  public static class GoSuperSearch extends QueryExecutorBase<GoTypeSpec, DefinitionsScopedSearch.SearchParameters> {
    private GoSuperSearch() {
      // Passing true makes QueryExecutorBase run processQuery inside a read action.
      super(true);
    }

    @Override
    public void processQuery(@NotNull DefinitionsScopedSearch.SearchParameters parameter, @NotNull Processor<GoTypeSpec> processor) {
      PsiElement element = parameter.getElement();
      // Any element other than a valid GoTypeSpec yields no results.
      if (!(element instanceof GoTypeSpec) || !(element.isValid())) return;
      GoTypeSpec typeSpec = (GoTypeSpec)element;
      // The scope is the Go path resolve scope of the element, narrowed by the search parameters'
      // own scope through intersectIfNeeded.
      GlobalSearchScope scope = GoGotoUtil.intersectIfNeeded(parameter, GoUtil.goPathResolveScope(element));
      Project project = element.getProject();
      Processor<GoTypeSpec> candidatesProcessor = GoGotoUtil.createCandidatesProcessor(project, processor, typeSpec, scope, spec -> {
        // getType can be null for an incomplete declaration; that candidate is then rejected.
        GoType type = spec.getSpecType().getType();
        GoType underlyingType = type != null ? type.getUnderlyingType() : null;
        // A candidate passes only when its underlying type is an interface that typeSpec
        // implements. This also admits named types whose underlying type is an interface.
        return underlyingType instanceof GoInterfaceType &&
               GoTypeUtil.isImplementsInterface((GoInterfaceType)underlyingType, typeSpec.getSpecType(), true, false);
      });
      // Every method of the type becomes an index key, so only interfaces sharing at least one
      // method name and arity are ever examined.
      processMethodOwners(project, GoTypeUtil.getAllMethods(typeSpec), scope, candidatesProcessor);
    }

    private static void processMethodOwners(@NotNull Project project,
                                            @NotNull List<? extends GoNamedSignatureOwner> methods,
                                            @NotNull GlobalSearchScope scope,
                                            @NotNull Processor<GoTypeSpec> processor) {
      // Invalid methods are dropped and the rest are visited in descending arity. With Read(p) and
      // Close(), Read goes first under the key "Read/1", and Close follows under "Close/0".
      for (GoNamedSignatureOwner method : JBIterable.from(methods)
        .filter(GoNamedSignatureOwner::isValid)
        .sorted(Comparator.comparing(it -> -GoPsiImplUtil.getArity(it)))) {
        // search by a fingerprint instead of by a name
        String fingerprint = method.getName() + "/" + GoPsiImplUtil.getArity(method);
        // A false result means the downstream processor asked to stop, so the whole search ends;
        // this is what lets hasSuper finish after its first match.
        if (!GoMethodSpecFingerprintIndex.process(fingerprint, project, scope, methodSpec -> {
          GoTypeSpec typeSpec = PsiTreeUtil.getStubOrPsiParentOfType(methodSpec, GoTypeSpec.class);
          // Method specs without an enclosing type spec are skipped by returning true, so the
          // index scan continues.
          return typeSpec == null || processor.process(typeSpec);
        })) return;
      }
    }
  }
}
