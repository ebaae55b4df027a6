// Stand-in for the host's debugger connection: a connection status with the message that goes with it.
package com.intellij.util.io.socketConnection;

import org.jetbrains.annotations.NotNull;

public class ConnectionState {
  private final ConnectionStatus myStatus;
  private final String myMessage;

  public ConnectionState(@NotNull ConnectionStatus status, @NotNull String message) {
    myStatus = status;
    myMessage = message;
  }

  @NotNull
  public ConnectionStatus getStatus() {
    return myStatus;
  }

  @NotNull
  public String getMessage() {
    return myMessage;
  }
}
