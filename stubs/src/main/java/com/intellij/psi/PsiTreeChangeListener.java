// Stand-in for the host platform: listens to PSI changes (the stand-in sends no events).
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiTreeChangeListener extends java.util.EventListener {

  default void childAdded(@NotNull PsiTreeChangeEvent event) {
  }

  default void childRemoved(@NotNull PsiTreeChangeEvent event) {
  }

  default void childReplaced(@NotNull PsiTreeChangeEvent event) {
  }

  default void childrenChanged(@NotNull PsiTreeChangeEvent event) {
  }
}
