// Stand-in for the host platform: the application of the stand-in host; actions and UI runnables run at once.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.ServiceContainer;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.GraphicsEnvironment;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ApplicationImpl implements Application {
  private final ServiceContainer myServices = new ServiceContainer("com.intellij.applicationService", "application-components", this, Application.class);
  private final Map<Key<?>, Object> myUserData = new ConcurrentHashMap<>();
  private final ExecutorService myPool = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "ApplicationImpl pooled thread");
    thread.setDaemon(true);
    return thread;
  });
  private final MessageBus myMessageBus = new MessageBus(null);
  private volatile boolean myDisposed;
  private int myWriteActions;

  @Override
  public <T> T getService(@NotNull Class<T> serviceClass) {
    return myServices.getService(serviceClass);
  }

  @Nullable
  @Override
  public <T> T getServiceIfCreated(@NotNull Class<T> serviceClass) {
    return myServices.getServiceIfCreated(serviceClass);
  }

  @NotNull
  @Override
  public MessageBus getMessageBus() {
    return myMessageBus;
  }

  @Override
  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void dispose() {
    myDisposed = true;
    myServices.dispose();
    myMessageBus.dispose();
    myPool.shutdownNow();
  }

  @Override
  public void runReadAction(@NotNull Runnable action) {
    action.run();
  }

  @Override
  public <T> T runReadAction(@NotNull Computable<T> computation) {
    return computation.compute();
  }

  @Override
  public <T, E extends Throwable> T runReadAction(@NotNull ThrowableComputable<T, E> computation) throws E {
    return computation.compute();
  }

  @Override
  public void runWriteAction(@NotNull Runnable action) {
    myWriteActions++;
    try {
      action.run();
    }
    finally {
      myWriteActions--;
    }
  }

  @Override
  public <T> T runWriteAction(@NotNull Computable<T> computation) {
    myWriteActions++;
    try {
      return computation.compute();
    }
    finally {
      myWriteActions--;
    }
  }

  @Override
  public <T, E extends Throwable> T runWriteAction(@NotNull ThrowableComputable<T, E> computation) throws E {
    myWriteActions++;
    try {
      return computation.compute();
    }
    finally {
      myWriteActions--;
    }
  }

  @Override
  public void invokeLater(@NotNull Runnable runnable) {
    runnable.run();
  }

  @Override
  public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state) {
    runnable.run();
  }

  @Override
  public void invokeAndWait(@NotNull Runnable runnable) {
    runnable.run();
  }

  @Override
  public void invokeAndWait(@NotNull Runnable runnable, @NotNull ModalityState modalityState) {
    runnable.run();
  }

  @NotNull
  @Override
  public Future<?> executeOnPooledThread(@NotNull Runnable action) {
    return myPool.submit(action);
  }

  @Override
  public boolean isDispatchThread() {
    return true;
  }

  @Override
  public void assertIsDispatchThread() {
  }

  @Override
  public boolean isUnitTestMode() {
    return Boolean.getBoolean("idea.is.unit.test");
  }

  @Override
  public boolean isHeadlessEnvironment() {
    return GraphicsEnvironment.isHeadless();
  }

  @Override
  public boolean isInternal() {
    return false;
  }

  @Override
  public void exit() {
  }

  @Nullable
  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(@NotNull Key<T> key) {
    return (T)myUserData.get(key);
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    if (value == null) myUserData.remove(key);
    else myUserData.put(key, value);
  }
}
