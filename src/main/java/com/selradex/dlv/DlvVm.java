/*
 * Wraps one Delve connection for the platform's debugger: the command processor built on the
 * socket carries every request, the disconnect option is kept for whoever ends the session, and
 * the suspend manager turns a pause into Delve's halt command.
 */
package com.selradex.dlv;

import com.intellij.openapi.diagnostic.Logger;
import com.selradex.dlv.protocol.DlvRequest;

import java.io.IOException;
import java.net.Socket;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.debugger.SuspendContextManager;
import org.jetbrains.debugger.Vm;

/**
 * The Delve behind a connection: its command processor, and what to do with the target when the
 * debugger disconnects. Pausing sends halt.
 */
public final class DlvVm implements Vm {
  public static final Logger LOG = Logger.getInstance(DlvVm.class);

  private final DlvCommandProcessor myCommandProcessor;
  private final DlvDisconnectOption myDisconnectOption;

  /**
   * Opening the processor on the socket may fail with IOException; onClosed is handed to the
   * processor along with the socket.
   */
  DlvVm(@NotNull Socket socket, @NotNull DlvDisconnectOption disconnectOption, @NotNull Runnable onClosed) throws IOException {
    myCommandProcessor = new DlvCommandProcessor(socket, onClosed);
    myDisconnectOption = disconnectOption;
  }

  @NotNull
  public DlvCommandProcessor getCommandProcessor() {
    return myCommandProcessor;
  }

  @NotNull
  public DlvDisconnectOption getDisconnectOption() {
    return myDisconnectOption;
  }

  @NotNull
  @Override
  public SuspendContextManager getSuspendContextManager() {
    // A new manager on each call; its one method sends Delve's halt command.
    return () -> myCommandProcessor.send(new DlvRequest.Command("halt"));
  }
}
