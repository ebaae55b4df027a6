// Stand-in for the host platform: a target of references that is not PSI.
package com.intellij.pom;

public interface PomTarget extends Navigatable {
  PomTarget[] EMPTY_ARRAY = new PomTarget[0];

  boolean isValid();
}
