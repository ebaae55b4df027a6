// Stand-in for the host's debugger connection: a connection to a virtual machine, its state and the listeners of its changes.
package org.jetbrains.debugger.connection;

import com.intellij.util.io.socketConnection.ConnectionState;
import com.intellij.util.io.socketConnection.ConnectionStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;
import org.jetbrains.debugger.Vm;

import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public abstract class VmConnection<T extends Vm> {
  private final List<Function<? super ConnectionState, ?>> myListeners = new CopyOnWriteArrayList<>();
  private volatile ConnectionState myState = new ConnectionState(ConnectionStatus.NOT_CONNECTED, ConnectionStatus.NOT_CONNECTED.getStatusText());
  volatile T myVm;
  volatile Socket mySocket;

  @NotNull
  public ConnectionState getState() {
    return myState;
  }

  /** The listener is called on every later change of the state. */
  public void stateChanged(@NotNull Function<? super ConnectionState, ?> listener) {
    myListeners.add(listener);
  }

  @Nullable
  public T getVm() {
    return myVm;
  }

  @NotNull
  public Promise<?> detachAndClose() {
    setState(ConnectionStatus.DETACHED, null);
    Socket socket = mySocket;
    if (socket != null) {
      try {
        socket.close();
      }
      catch (IOException ignored) {
      }
    }
    return Promises.resolvedPromise();
  }

  /** A null message stands for the status text. */
  protected void setState(@NotNull ConnectionStatus status, @Nullable String message) {
    ConnectionState state = new ConnectionState(status, message != null ? message : status.getStatusText());
    myState = state;
    for (Function<? super ConnectionState, ?> listener : myListeners) {
      listener.apply(state);
    }
  }
}
