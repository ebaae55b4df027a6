// Stand-in for the host platform: the outcome of an action that may be rejected.
package com.intellij.openapi.util;

public abstract class ActionCallback {
  public abstract boolean isRejected();
}
