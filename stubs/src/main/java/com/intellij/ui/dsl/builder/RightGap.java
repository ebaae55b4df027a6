// Stand-in for the host platform: the gap to the right of a cell in a UI DSL row.
package com.intellij.ui.dsl.builder;

public enum RightGap {
  SMALL,
  COLUMNS
}
