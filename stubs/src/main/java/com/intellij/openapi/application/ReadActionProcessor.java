// Stand-in for the host platform: a processor that handles each item under read access.
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;

public abstract class ReadActionProcessor<T> implements Processor<T> {
  @Override
  public boolean process(T t) {
    return ApplicationManager.getApplication().runReadAction((Computable<Boolean>)() -> processInReadAction(t));
  }

  public abstract boolean processInReadAction(T t);

  @NotNull
  public static <T> Processor<T> wrapInReadAction(@NotNull Processor<? super T> processor) {
    return t -> ApplicationManager.getApplication().runReadAction((Computable<Boolean>)() -> processor.process(t));
  }
}
