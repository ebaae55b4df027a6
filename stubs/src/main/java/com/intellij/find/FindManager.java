// Stand-in for the host platform: the find service of a project.
package com.intellij.find;

import com.intellij.find.impl.FindManagerImpl;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class FindManager {
  @NotNull
  public static FindManager getInstance(@NotNull Project project) {
    return project.getService(FindManagerImpl.class);
  }
}
