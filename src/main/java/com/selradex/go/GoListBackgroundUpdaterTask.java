package com.selradex.go;

import com.intellij.codeInsight.navigation.ListBackgroundUpdaterTask;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.searches.DefinitionsScopedSearch;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a navigation popup in the background: runs the search for the element and adds each
 * result, mapped by getElement (null results are skipped), to the list; the title is rebuilt from
 * the number of targets by createTitle. Targets are sorted the way the renderer shows them.
 */
public class GoListBackgroundUpdaterTask<S extends PsiElement, T extends PsiElement> extends ListBackgroundUpdaterTask {
  @NotNull private final S myElement;
  @NotNull private final Function<Integer, String> myCreateTitle;
  @NotNull private final QueryExecutorBase<S, DefinitionsScopedSearch.SearchParameters> mySearch;
  @NotNull private final Function<S, T> myGetElement;

  public GoListBackgroundUpdaterTask(@NotNull S element,
                                     @NotNull String popupTitle,
                                     @NotNull Function<Integer, String> createTitle,
                                     @NotNull QueryExecutorBase<S, DefinitionsScopedSearch.SearchParameters> search,
                                     @NotNull PsiElementListCellRenderer<PsiElement> renderer,
                                     @NotNull Function<S, T> getElement) {
    super(element.getProject(), popupTitle, renderer.getComparator());
    myElement = element;
    myCreateTitle = createTitle;
    mySearch = search;
    myGetElement = getElement;
  }

  @Override
  public void run(@NotNull ProgressIndicator indicator) {
    mySearch.execute(GoGotoUtil.param(myElement), s -> {
      indicator.checkCanceled();
      T target = myGetElement.fun(s);
      return target == null || updateComponent(target);
    });
  }

  @NotNull
  @Override
  public String getCaption(int size) {
    return myCreateTitle.fun(size);
  }
}
