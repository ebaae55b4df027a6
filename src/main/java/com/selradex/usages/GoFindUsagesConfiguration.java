package com.selradex.usages;

import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The find-usages options shared by all Go elements of a project: what the user last chose in the
 * dialog is kept for the next search.
 */
public final class GoFindUsagesConfiguration {
  private static final Key<FindUsagesOptions> OPTIONS_KEY = Key.create("go.find.usages.options");

  private GoFindUsagesConfiguration() {
  }

  @NotNull
  public static FindUsagesOptions getFindUsagesOptions(@NotNull Project project, @Nullable DataContext dataContext) {
    synchronized (OPTIONS_KEY) {
      FindUsagesOptions options = project.getUserData(OPTIONS_KEY);
      if (options == null) {
        // Searches start in the project's own files, as the Find Usages dialog preselects.
        options = new FindUsagesOptions(GlobalSearchScope.projectScope(project));
        options.isUsages = true;
        options.isSearchForTextOccurrences = false;
        project.putUserData(OPTIONS_KEY, options);
      }
      return options;
    }
  }
}
