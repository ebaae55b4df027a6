// Stand-in for the host platform: the application of the stand-in host; actions and UI runnables run at once.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.ServiceContainer;
import com.intellij.openapi.util.Computable;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ApplicationImpl extends ServiceContainer implements Application {
  private final ExecutorService myPool = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "ApplicationImpl pooled thread");
    thread.setDaemon(true);
    return thread;
  });
  private final MessageBus myMessageBus = new MessageBus(null);

  public ApplicationImpl() {
    super("com.intellij.applicationService", "application-components", Application.class);
  }

  @NotNull
  @Override
  public MessageBus getMessageBus() {
    return myMessageBus;
  }

  @Override
  public void dispose() {
    super.dispose();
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
  public void runWriteAction(@NotNull Runnable action) {
    action.run();
  }

  @Override
  public <T> T runWriteAction(@NotNull Computable<T> computation) {
    return computation.compute();
  }

  @Override
  public void invokeLater(@NotNull Runnable runnable) {
    // The platform queues the runnable on the event dispatch thread and returns before it runs;
    // here it runs on whatever thread calls.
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
    // The platform answers true only on the event dispatch thread, but here every thread gets
    // true, and assertIsDispatchThread never throws.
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
}
