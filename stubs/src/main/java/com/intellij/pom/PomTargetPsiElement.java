// Stand-in for the host platform: a PSI element that stands for a PomTarget.
package com.intellij.pom;

import com.intellij.psi.NavigatablePsiElement;
import org.jetbrains.annotations.NotNull;

public interface PomTargetPsiElement extends NavigatablePsiElement {
  @NotNull
  PomTarget getTarget();
}
