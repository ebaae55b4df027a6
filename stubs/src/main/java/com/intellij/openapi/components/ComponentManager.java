// Stand-in for the host platform: a container of services (the application or a project).
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;

public interface ComponentManager extends UserDataHolder, Disposable {
  <T> T getService(@NotNull Class<T> serviceClass);

  default <T> T getComponent(@NotNull Class<T> componentClass) {
    return getService(componentClass);
  }

  boolean isDisposed();

  @NotNull
  MessageBus getMessageBus();
}
