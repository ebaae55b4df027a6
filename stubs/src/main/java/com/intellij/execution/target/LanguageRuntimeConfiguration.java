// Stand-in for the host: the configuration of one language's runtime on a run target, by its runtime type id.
package com.intellij.execution.target;

import org.jetbrains.annotations.NotNull;

public abstract class LanguageRuntimeConfiguration {
  protected LanguageRuntimeConfiguration(@NotNull String typeId) {
  }
}
