// Stand-in for the host: the place a run configuration is made from (the element at the caret or a chosen file or folder).
package com.intellij.execution.actions;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigurationContext {
  private final PsiElement myElement;

  public ConfigurationContext(@NotNull PsiElement element) {
    myElement = element;
  }

  @NotNull
  public PsiElement getPsiLocation() {
    return myElement;
  }

  @NotNull
  public Location<PsiElement> getLocation() {
    return new PsiLocation<>(myElement);
  }

  @NotNull
  public Project getProject() {
    return myElement.getProject();
  }

  @Nullable
  public Module getModule() {
    return ModuleUtilCore.findModuleForPsiElement(myElement);
  }
}
