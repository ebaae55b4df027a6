package com.selradex.execution.testing;

import com.intellij.openapi.util.Key;

import java.text.ParseException;

import jetbrains.buildServer.messages.serviceMessages.ServiceMessageVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * A converter of go test output into test events: one line at a time, then the end of the run.
 */
public interface GoTestEventsConverterBase {
  boolean processServiceMessages(@NotNull String text, Key outputType, ServiceMessageVisitor visitor) throws ParseException;

  void finishTesting();
}
