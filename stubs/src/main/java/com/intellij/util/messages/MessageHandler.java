// Stand-in for the host platform: receives every message of a connection's default handler.
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Method;

public interface MessageHandler {
  void handle(@NotNull Method event, Object... params);
}
