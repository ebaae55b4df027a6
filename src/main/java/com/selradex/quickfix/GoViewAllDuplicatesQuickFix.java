/*
 * Quick fix that opens a usages view listing every element found by a `GoDuplicatesSearch` under a
 * given name within a container. The constructor stores the name, the search and a smart pointer
 * to the container. `applyFix` checks that the container still exists, configures the view's
 * wording, and hands `UsageViewManager` a title-only target plus a searcher factory. The searcher
 * resolves the pointer again inside a read action and streams each duplicate's source element to
 * the view's processor. Because nothing is edited, the fix declines a write action.
 */
package com.selradex.quickfix;

import com.selradex.inspections.GoDuplicatesSearch;
import com.intellij.codeInspection.LocalQuickFixBase;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Factory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.usageView.UsageInfo;
import com.intellij.usages.UsageInfo2UsageAdapter;
import com.intellij.usages.UsageSearcher;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.UsageViewManager;
import com.intellij.usages.UsageViewPresentation;
import com.intellij.util.Processor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoViewAllDuplicatesQuickFix<T extends PsiElement> extends LocalQuickFixBase {
  private static final String QUICKFIX_NAME = "View duplicate names";
  @NotNull private final String myName;
  @NotNull private final GoDuplicatesSearch<T> mySearch;
  /**
   * A smart pointer rather than the element itself, so the fix can still find the container after
   * the PSI is reparsed between highlighting and invocation.
   */
  @NotNull private final SmartPsiElementPointer<T> myContainerPointer;

  public GoViewAllDuplicatesQuickFix(@NotNull String name, @NotNull T container, @NotNull GoDuplicatesSearch<T> search) {
    super(QUICKFIX_NAME);
    myName = name;
    myContainerPointer = SmartPointerManager.getInstance(container.getProject()).createSmartPsiElementPointer(container);
    mySearch = search;
  }

  @Nls
  @NotNull
  @Override
  public String getName() {
    return "View duplicate names for '" + myName + "'";
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return QUICKFIX_NAME;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    T container = myContainerPointer.getElement();
    // If the container has been deleted or invalidated, no view is opened.
    if (container == null || !container.isValid()) return;

    UsageViewPresentation presentation = new UsageViewPresentation();
    String searchTitle = mySearch.getTitle();
    String title = "Duplicates of '" + myName + "'";
    presentation.setTabText(title);
    presentation.setToolwindowTitle(title + " in " + searchTitle);
    presentation.setUsagesString("duplicates of '" + myName + "'");
    presentation.setUsagesWord("duplicate");
    presentation.setCodeUsagesString("Found duplicates");
    presentation.setCodeUsages(true);
    presentation.setUsageTypeFilteringAvailable(true);
    presentation.setScopeText(searchTitle);
    // The target carries only the tool window title, which the view shows as the search subject.
    UsageTarget[] targets = new UsageTarget[]{new DuplicatesUsageTarget(presentation.getToolwindowTitle())};
    UsageViewManager.getInstance(project).searchAndShowUsages(targets, createUsageSearchFactory(), false, false, presentation, null);
  }

  @Override
  public boolean startInWriteAction() {
    // Only reading and UI work happen here; the search takes its own read action.
    return false;
  }

  @NotNull
  private Factory<UsageSearcher> createUsageSearchFactory() {
    return () -> processor -> {
      // The PSI is read under a read action, and the pointer is resolved again because the tree
      // may have changed between `applyFix` and the time the view runs the search.
      ApplicationManager.getApplication().runReadAction(() -> {
        T container = myContainerPointer.getElement();
        if (container == null || !container.isValid()) return;
        // The processor's boolean result is passed back, so the search can stop early when the
        // view wants no more results.
        mySearch.processElementsWithName(myName, container,  duplicate -> processDuplicate(processor, duplicate));
      });
    };
  }

  private static boolean processDuplicate(Processor processor, GoDuplicatesSearch.Duplicate duplicate) {
    // Each duplicate is shown by its source element, wrapped as a usage the view can display and
    // navigate to.
    return processor.process(new UsageInfo2UsageAdapter(new UsageInfo(duplicate.sourceElement)));
  }

  /**
   * Minimal target used only as the view's header. It always reports itself valid and read-only,
   * has no files, cannot navigate, and its find and highlight actions do nothing.
   */
  private static class DuplicatesUsageTarget implements UsageTarget {
    private final String title;

    public DuplicatesUsageTarget(@NotNull String title) {
      this.title = title;
    }

    @Override
    public void findUsages() {
    }

    @Override
    public void findUsagesInEditor(@NotNull FileEditor editor) {
    }

    @Override
    public void highlightUsages(@NotNull PsiFile file, @NotNull Editor editor, boolean clearHighlights) {
    }

    @Override
    public boolean isValid() {
      return true;
    }

    @Override
    public boolean isReadOnly() {
      return true;
    }

    @Nullable
    @Override
    public VirtualFile[] getFiles() {
      return null;
    }

    @Override
    public void update() {
    }

    @Nullable
    @Override
    public String getName() {
      return title;
    }

    @Nullable
    @Override
    public ItemPresentation getPresentation() {
      // The presentation shows the title alone, with no location text or icons.
      return new PresentationData(getName(), "", null, null);
    }

    @Override
    public void navigate(boolean requestFocus) {
    }

    @Override
    public boolean canNavigate() {
      return false;
    }

    @Override
    public boolean canNavigateToSource() {
      return false;
    }
  }
}
