// Stand-in for the host platform: the application; actions run at once on the calling thread.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Future;

/**
 * Unlike the platform's Application, this one has no isReadAccessAllowed or isWriteAccessAllowed
 * checks.
 */
public interface Application extends ComponentManager {
  void runReadAction(@NotNull Runnable action);

  <T> T runReadAction(@NotNull Computable<T> computation);

  void runWriteAction(@NotNull Runnable action);

  <T> T runWriteAction(@NotNull Computable<T> computation);

  void invokeLater(@NotNull Runnable runnable);

  void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state);

  void invokeAndWait(@NotNull Runnable runnable);

  void invokeAndWait(@NotNull Runnable runnable, @NotNull ModalityState modalityState);

  @NotNull
  Future<?> executeOnPooledThread(@NotNull Runnable action);

  boolean isDispatchThread();

  void assertIsDispatchThread();

  boolean isUnitTestMode();

  boolean isHeadlessEnvironment();
}
