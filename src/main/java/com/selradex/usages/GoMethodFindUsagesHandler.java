/*
 * Finds usages of Go methods, optionally adding references to same-named methods of related type
 * specs. For a method declaration with findBaseMethods set, processElementUsages resolves the
 * receiver's type spec and feeds it to SUPER_SEARCH. For each type spec yielded, it looks up the
 * method spec with the same name and streams that spec's references to the caller's processor as
 * UsageInfo. Afterwards the base handler's ordinary search runs. The overridesBase flag given at
 * construction seeds both the dialog and the default options.
 */
package com.selradex.usages;

import com.selradex.go.GoGotoSuperHandler;
import com.selradex.go.GoGotoUtil;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.find.findUsages.AbstractFindUsagesDialog;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.ReadActionProcessor;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GoMethodFindUsagesHandler extends GoFindUsagesHandler {
  @NotNull private final PsiElement myElement;
  /**
   * Default for findBaseMethods in options built here, and the initial state handed to the method
   * dialog.
   */
  private final boolean myOverridesBase;

  public GoMethodFindUsagesHandler(@NotNull PsiElement element, boolean overridesBase) {
    super(element);
    myElement = element;
    myOverridesBase = overridesBase;
  }

  @Override
  @NotNull
  public AbstractFindUsagesDialog getFindUsagesDialog(boolean isSingleFile, boolean toShowInNewTab, boolean mustOpenInNewTab) {
    // Only method declarations get the method-specific dialog; any other element falls back to the
    // base dialog.
    if (myElement instanceof GoMethodDeclaration) {
      GoMethodFindUsagesDialog dialog = new GoMethodFindUsagesDialog(myElement, myOverridesBase, toShowInNewTab, mustOpenInNewTab,
                                                                     isSingleFile, this);
      return dialog;
    }
    return super.getFindUsagesDialog(isSingleFile, toShowInNewTab, mustOpenInNewTab);
  }

  @Override
  public boolean processElementUsages(@NotNull PsiElement element,@NotNull  final Processor<UsageInfo> processor, @NotNull final FindUsagesOptions options) {
    // The extra search needs indexes, so it is skipped in dumb mode. It is also skipped when the
    // options come from another handler type; in both cases only the ordinary search below runs.
    if (!DumbService.isDumb(getProject()) && element instanceof GoMethodDeclaration && options instanceof GoMethodFindUsagesOptions && ((GoMethodFindUsagesOptions)options).findBaseMethods) {
      final GoMethodDeclaration method = (GoMethodDeclaration)element;
      // PSI is only read inside read actions, both for resolving the type spec and for running the
      // search.
      GoTypeSpec spec = ReadAction.compute(() -> GoPsiImplUtil.resolveTypeSpec(method));
      if (spec != null) {
        Boolean ok = ReadAction.compute(() -> GoGotoSuperHandler.SUPER_SEARCH.execute(GoGotoUtil.param(spec), createFindBaseProcessor(options, method, processor)));
        // False means a processor asked to stop, so the ordinary search is skipped as well.
        if (!ok) {
          return false;
        }
      }
    }

    return super.processElementUsages(element, processor, options);
  }

  @NotNull
  private static Processor<GoTypeSpec> createFindBaseProcessor(@NotNull final FindUsagesOptions options,
                                                               @NotNull final GoMethodDeclaration method,
                                                               @NotNull final Processor<UsageInfo> processor) {
    final Processor<PsiReference> refProcessor = createRefProcessor(processor);
    return type -> {
      // A null here skips this type while SUPER_SEARCH goes on. It happens when there is no
      // same-named method, or when that method is not a method spec.
      GoMethodSpec m = ObjectUtils.tryCast(GoGotoUtil.getSameNamedMethodOfTypeSpec(method, type), GoMethodSpec.class);
      if (m == null) return true;
      SearchScope scope = options.searchScope;
      if (!options.isUsages) return true;
      // The user's scope is passed with access scope ignored. A false result from forEach means
      // the caller's processor stopped, and it also stops SUPER_SEARCH.
      return ReferencesSearch.search(new ReferencesSearch.SearchParameters(m, scope, true, options.fastTrack)).forEach(refProcessor);
    };
  }

  @NotNull
  private static Processor<PsiReference> createRefProcessor(@NotNull final Processor<UsageInfo> processor) {
    return new ReadActionProcessor<PsiReference>() {
      @Override
      public boolean processInReadAction(@NotNull PsiReference ref) {
        TextRange rangeInElement = ref.getRangeInElement();
        // Offsets are relative to the reference's element, and the usage is marked as a code
        // usage. The ReadActionProcessor wrapper runs this inside a read action.
        return processor.process(new UsageInfo(ref.getElement(), rangeInElement.getStartOffset(), rangeInElement.getEndOffset(), false));
      }
    };
  }

  @Override
  @NotNull
  public FindUsagesOptions getFindUsagesOptions(@Nullable DataContext dataContext) {
    // A new options object is built per call, so findBaseMethods starts from the constructor flag
    // each time.
    return new GoMethodFindUsagesOptions(getProject(), myOverridesBase);
  }
}
