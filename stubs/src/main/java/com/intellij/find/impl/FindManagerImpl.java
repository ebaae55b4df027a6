// Stand-in for the host platform: the find service, holding the find-usages manager.
package com.intellij.find.impl;

import com.intellij.find.FindManager;
import com.intellij.find.findUsages.FindUsagesManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class FindManagerImpl extends FindManager {
  private final FindUsagesManager myFindUsagesManager;

  public FindManagerImpl(@NotNull Project project) {
    myFindUsagesManager = new FindUsagesManager(project);
  }

  @NotNull
  public FindUsagesManager getFindUsagesManager() {
    return myFindUsagesManager;
  }
}
