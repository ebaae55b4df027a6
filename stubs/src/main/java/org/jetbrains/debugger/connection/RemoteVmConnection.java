// Stand-in for the host's debugger connection: a connection to a virtual machine that listens at a socket address.
package org.jetbrains.debugger.connection;

import com.intellij.util.io.socketConnection.ConnectionStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.debugger.Vm;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class RemoteVmConnection extends VmConnection<Vm> {
  private static final int CONNECT_ATTEMPTS = 10;

  /** Connects on a background thread, trying again for a while as long as the address refuses (the debugger may still be starting). */
  @NotNull
  public Promise<Vm> open(@NotNull InetSocketAddress address) {
    setState(ConnectionStatus.WAITING_FOR_CONNECTION, null);
    AsyncPromise<Vm> promise = new AsyncPromise<>();
    Thread thread = new Thread(() -> {
      try {
        mySocket = connect(address);
        myVm = createVm(mySocket);
        setState(ConnectionStatus.CONNECTED, null);
        promise.setResult(myVm);
      }
      catch (IOException e) {
        setState(ConnectionStatus.CONNECTION_FAILED, e.getMessage());
        promise.setError(e);
      }
    }, "Connect to " + address);
    thread.setDaemon(true);
    thread.start();
    return promise;
  }

  @NotNull
  private static Socket connect(@NotNull InetSocketAddress address) throws IOException {
    for (int attempt = 1; ; attempt++) {
      try {
        return new Socket(address.getHostString(), address.getPort());
      }
      catch (ConnectException e) {
        if (attempt == CONNECT_ATTEMPTS) throw e;
        try {
          Thread.sleep(150);
        }
        catch (InterruptedException interrupted) {
          throw e;
        }
      }
    }
  }

  @NotNull
  protected abstract Vm createVm(@NotNull Socket socket) throws IOException;

  /** Called when the peer closed the socket: the connection is DISCONNECTED, unless it was detached first. */
  protected void closed() {
    if (getState().getStatus() != ConnectionStatus.DETACHED) {
      setState(ConnectionStatus.DISCONNECTED, null);
    }
  }
}
