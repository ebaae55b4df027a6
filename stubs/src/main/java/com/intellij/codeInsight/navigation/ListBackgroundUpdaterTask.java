// Stand-in for the host platform: a search that adds more targets to an open chooser while it runs.
package com.intellij.codeInsight.navigation;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class ListBackgroundUpdaterTask {
  @Nullable private final Project myProject;
  @NotNull private final String myTitle;
  @Nullable private final Comparator<? super PsiElement> myComparator;
  private final List<PsiElement> myItems = new ArrayList<>();

  protected ListBackgroundUpdaterTask(@Nullable Project project, @NotNull String title, @Nullable Comparator<? super PsiElement> comparator) {
    myProject = project;
    myTitle = title;
    myComparator = comparator;
  }

  @Nullable
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public String getTitle() {
    return myTitle;
  }

  /** Runs the search, which hands each target it finds to {@link #updateComponent}. */
  public abstract void run(@NotNull ProgressIndicator indicator);

  /** The chooser's title for that many targets. */
  @NotNull
  public abstract String getCaption(int size);

  /** Adds a target (once); false asks the search to stop. */
  public boolean updateComponent(@NotNull PsiElement element) {
    if (!myItems.contains(element)) {
      myItems.add(element);
      if (myComparator != null) myItems.sort(myComparator);
    }
    return true;
  }

  @NotNull
  public List<PsiElement> getItems() {
    return new ArrayList<>(myItems);
  }
}
