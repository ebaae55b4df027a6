// Stand-in for the host platform: told when a debug session pauses.
package com.intellij.xdebugger;

public interface XDebugSessionListener {
  default void sessionPaused() {
  }
}
