package com.selradex.dlv;

/**
 * What happens to the debugged process when the debugger disconnects.
 */
public enum DlvDisconnectOption {
  KILL, DETACH, LEAVE_RUNNING
}
