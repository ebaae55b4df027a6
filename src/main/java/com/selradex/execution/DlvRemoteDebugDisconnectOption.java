package com.selradex.execution;

/**
 * What a Go Remote configuration does with the remote Delve when the debugger disconnects: ask,
 * leave it running, or stop it.
 */
public enum DlvRemoteDebugDisconnectOption {
  ASK, LEAVE, STOP
}
