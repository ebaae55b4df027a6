// Stand-in for the host platform: the states of one inspection in a profile; the stand-in has one scope.
package com.intellij.codeInspection.ex;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToolsImpl {
  private final ScopeToolState myDefaultState;

  public ToolsImpl(@NotNull ScopeToolState defaultState) {
    myDefaultState = defaultState;
  }

  @NotNull
  public ScopeToolState getState(@Nullable PsiElement element) {
    return myDefaultState;
  }

  public boolean isEnabled() {
    return myDefaultState.isEnabled();
  }
}
