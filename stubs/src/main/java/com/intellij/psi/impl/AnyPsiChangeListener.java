// Stand-in for the host platform: told before and after any PSI change.
package com.intellij.psi.impl;

public interface AnyPsiChangeListener {
  default void beforePsiChanged(boolean isPhysical) {
  }

  default void afterPsiChanged(boolean isPhysical) {
  }

  abstract class Adapter implements AnyPsiChangeListener {
  }
}
