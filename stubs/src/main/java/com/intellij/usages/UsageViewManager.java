// Stand-in for the host platform: the Usages view; it runs the search and prints the view (title, then one usage a line).
package com.intellij.usages;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Factory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the platform's project service, getInstance makes a new manager on every call. The search
 * runs at once and prints to standard output, and both flags and the listener are ignored.
 */
public class UsageViewManager {
  private UsageViewManager(@NotNull Project project) {
  }

  @NotNull
  public static UsageViewManager getInstance(@NotNull Project project) {
    return new UsageViewManager(project);
  }

  public void searchAndShowUsages(@NotNull UsageTarget[] searchFor,
                                  @NotNull Factory<UsageSearcher> searcherFactory,
                                  boolean showPanelIfOnlyOneUsage,
                                  boolean showNotFoundMessage,
                                  @NotNull UsageViewPresentation presentation,
                                  @Nullable Object listener) {
    List<Usage> usages = new ArrayList<>();
    UsageSearcher searcher = searcherFactory.create();
    if (searcher != null) {
      searcher.generate(usage -> {
        usages.add(usage);
        return true;
      });
    }
    String title = presentation.getToolwindowTitle() != null ? presentation.getToolwindowTitle() : presentation.getTabText();
    System.out.println(title);
    System.out.println(presentation.getCodeUsagesString() + " (" + usages.size() + ")");
    for (Usage usage : usages) {
      System.out.println("  " + usage.getPresentableText());
    }
  }
}
