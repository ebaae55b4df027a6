/*
 * Connects to a running headless Delve and creates a Delve VM on each socket. The VM is given the
 * chosen disconnect option and this connection's `closed` method to call.
 */
package com.selradex.dlv;

import java.io.IOException;
import java.net.Socket;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.debugger.connection.RemoteVmConnection;

/**
 * The connection to a headless Delve listening at an address.
 */
public class DlvRemoteVmConnection extends RemoteVmConnection {
  private final DlvDisconnectOption myDisconnectOption;

  public DlvRemoteVmConnection(@NotNull DlvDisconnectOption disconnectOption) {
    myDisconnectOption = disconnectOption;
  }

  @NotNull
  @Override
  protected DlvVm createVm(@NotNull Socket socket) throws IOException {
    return new DlvVm(socket, myDisconnectOption, this::closed);
  }
}
