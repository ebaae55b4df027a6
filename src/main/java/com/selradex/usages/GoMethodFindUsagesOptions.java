/*
 * Find-usages options for Go methods that add a findBaseMethods flag. They share the
 * text-occurrences setting with the project's base Go options, copying it in on construction and
 * back out in saveOptions.
 */
package com.selradex.usages;

import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

class GoMethodFindUsagesOptions extends FindUsagesOptions {
  private final FindUsagesOptions myBaseOptions;
  public boolean findBaseMethods;

  public GoMethodFindUsagesOptions(@NotNull Project project, boolean findBaseMethods) {
    super(project);
    this.findBaseMethods = findBaseMethods;
    myBaseOptions = GoFindUsagesConfiguration.getFindUsagesOptions(project, null);
    isUsages = true;
    loadOptions();
  }

  public void saveOptions() {
    myBaseOptions.isSearchForTextOccurrences = isSearchForTextOccurrences;
  }

  private void loadOptions() {
    isSearchForTextOccurrences = myBaseOptions.isSearchForTextOccurrences;
  }
}
