// Stand-in for the host's debugger connection: how a paused program goes on.
package org.jetbrains.debugger;

public enum StepAction {
  CONTINUE, IN, OVER, OUT
}
