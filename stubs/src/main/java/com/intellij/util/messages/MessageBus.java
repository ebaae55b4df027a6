// Stand-in for the host platform: a message bus; publishing calls the subscribed handlers at once.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus implements Disposable {
  private final MessageBus myParent;
  private final List<MessageBus> myChildren = new CopyOnWriteArrayList<>();
  private final List<Connection> myConnections = new CopyOnWriteArrayList<>();
  private final Map<Topic<?>, Object> myPublishers = new ConcurrentHashMap<>();
  private volatile boolean myDisposed;

  public MessageBus(@Nullable MessageBus parent) {
    myParent = parent;
    if (parent != null) parent.myChildren.add(this);
  }

  @Nullable
  public MessageBus getParent() {
    return myParent;
  }

  @NotNull
  public MessageBusConnection connect() {
    Connection connection = new Connection();
    myConnections.add(connection);
    return connection;
  }

  /** A connection that is dropped when the parent disposable is disposed (here: never, but it may be disconnected). */
  @NotNull
  public MessageBusConnection connect(@NotNull Disposable parentDisposable) {
    return connect();
  }

  /** The publisher of the topic: calling one of its methods calls it on every handler subscribed to the topic, at once. */
  @NotNull
  @SuppressWarnings("unchecked")
  public <L> L syncPublisher(@NotNull Topic<L> topic) {
    return (L)myPublishers.computeIfAbsent(topic, t -> Proxy.newProxyInstance(topic.getListenerClass().getClassLoader(), new Class<?>[]{topic.getListenerClass()}, new Publisher(topic)));
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void dispose() {
    myDisposed = true;
    myConnections.clear();
    // Child buses stay live when their parent is disposed, unlike the platform's bus, which
    // disposes its children too.
    if (myParent != null) myParent.myChildren.remove(this);
  }

  private void deliver(@NotNull Topic<?> topic, @NotNull Method method, Object[] args, boolean toChildren, boolean toParent) throws Throwable {
    for (Connection connection : myConnections) {
      connection.deliver(topic, method, args);
    }
    if (toChildren) {
      for (MessageBus child : myChildren) child.deliver(topic, method, args, topic.getBroadcastDirection() == Topic.BroadcastDirection.TO_CHILDREN, false);
    }
    if (toParent && myParent != null) myParent.deliver(topic, method, args, false, true);
  }

  private final class Publisher implements InvocationHandler {
    private final Topic<?> myTopic;

    Publisher(@NotNull Topic<?> topic) {
      myTopic = topic;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      if (method.getDeclaringClass() == Object.class) {
        switch (method.getName()) {
          case "equals":
            return proxy == args[0];
          case "hashCode":
            return System.identityHashCode(proxy);
          default:
            return "Publisher(" + myTopic + ")";
        }
      }
      if (myDisposed) return null;
      Topic.BroadcastDirection direction = myTopic.getBroadcastDirection();
      deliver(myTopic, method, args,
              direction == Topic.BroadcastDirection.TO_CHILDREN || direction == Topic.BroadcastDirection.TO_DIRECT_CHILDREN,
              direction == Topic.BroadcastDirection.TO_PARENT);
      return defaultValue(method.getReturnType());
    }
  }

  @Nullable
  private static Object defaultValue(@NotNull Class<?> type) {
    if (!type.isPrimitive() || type == void.class) return null;
    if (type == boolean.class) return false;
    if (type == char.class) return '\0';
    if (type == long.class) return 0L;
    if (type == float.class) return 0f;
    if (type == double.class) return 0d;
    if (type == byte.class) return (byte)0;
    if (type == short.class) return (short)0;
    return 0;
  }

  private final class Connection implements MessageBusConnection {
    private final Map<Topic<?>, List<Object>> myHandlers = new ConcurrentHashMap<>();

    @Override
    public <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler) {
      myHandlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
    }

    @Override
    public void disconnect() {
      myHandlers.clear();
      myConnections.remove(this);
    }

    @Override
    public void dispose() {
      disconnect();
    }

    void deliver(@NotNull Topic<?> topic, @NotNull Method method, Object[] args) throws Throwable {
      List<Object> handlers = myHandlers.get(topic);
      if (handlers == null) return;
      for (Object handler : new ArrayList<>(handlers)) {
        if (handler instanceof MessageHandler && !topic.getListenerClass().isInstance(handler)) {
          ((MessageHandler)handler).handle(method, args == null ? new Object[0] : args);
          continue;
        }
        try {
          method.setAccessible(true);
          method.invoke(handler, args);
        }
        catch (InvocationTargetException e) {
          // The first handler that throws stops delivery to the handlers after it, and its
          // exception reaches whoever called the publisher, while the platform's bus still calls
          // the other handlers.
          throw e.getCause();
        }
      }
    }
  }
}
