// Stand-in for the host platform: where an action goes relative to another in a group.
package com.intellij.openapi.actionSystem;

public enum Anchor {
  AFTER
}
