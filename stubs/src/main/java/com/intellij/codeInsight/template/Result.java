// Stand-in for the host platform: the computed value of a live-template variable.
package com.intellij.codeInsight.template;

public interface Result {
  /** The text the value inserts. */
  @Override
  String toString();
}
