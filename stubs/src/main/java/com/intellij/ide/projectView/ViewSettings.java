// Stand-in for the host platform: the project view's options that tree structure providers read.
package com.intellij.ide.projectView;

public interface ViewSettings {
  /** Files show their members as children. */
  boolean isShowMembers();

  /** Children are sorted by kind (each node's type sort weight) before their names. */
  boolean isSortByType();
}
