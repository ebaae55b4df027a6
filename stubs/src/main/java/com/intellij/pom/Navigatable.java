// Stand-in for the host platform: something the user can navigate to.
package com.intellij.pom;

public interface Navigatable {
  default void navigate(boolean requestFocus) {
  }

  default boolean canNavigate() {
    return false;
  }

  default boolean canNavigateToSource() {
    return false;
  }
}
