// Stand-in for the host platform: the modification count of the PSI.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

public interface PsiModificationTracker extends ModificationTracker {
  Object MODIFICATION_COUNT = new Object() {
    @Override
    public String toString() {
      return "MODIFICATION_COUNT";
    }
  };

  @NotNull
  static PsiModificationTracker getInstance(@NotNull Project project) {
    return PsiManager.getInstance(project).getModificationTracker();
  }

  @Override
  long getModificationCount();

  class SERVICE {
    @NotNull
    public static PsiModificationTracker getInstance(@NotNull Project project) {
      return PsiModificationTracker.getInstance(project);
    }
  }
}
