// Stand-in for the host platform: a processor that handles each item under read access.
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;
import com.intellij.util.Processor;

public abstract class ReadActionProcessor<T> implements Processor<T> {
  @Override
  public boolean process(T t) {
    return ApplicationManager.getApplication().runReadAction((Computable<Boolean>)() -> processInReadAction(t));
  }

  public abstract boolean processInReadAction(T t);
}
