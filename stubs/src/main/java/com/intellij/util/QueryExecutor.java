// Stand-in for the host platform: one contributor of search results.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public interface QueryExecutor<Result, Param> {
  boolean execute(@NotNull Param queryParameters, @NotNull Processor<? super Result> consumer);
}
