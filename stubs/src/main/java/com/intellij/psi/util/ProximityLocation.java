// Stand-in for the host platform: the place from which the proximity of elements is judged.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public class ProximityLocation extends com.intellij.openapi.util.UserDataHolderBase {
  private final PsiElement myPosition;
  private final Project myProject;

  public ProximityLocation(@Nullable PsiElement position) {
    this(position, position == null ? null : position.getProject());
  }

  public ProximityLocation(@Nullable PsiElement position, @Nullable Project project) {
    myPosition = position;
    myProject = project;
  }

  @Nullable
  public PsiElement getPosition() {
    return myPosition;
  }

  @Nullable
  public Project getProject() {
    return myProject;
  }
}
