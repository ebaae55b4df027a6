// Stand-in for the host platform: produces the usages the Usages view lists.
package com.intellij.usages;

import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;

public interface UsageSearcher {
  void generate(@NotNull Processor<? super Usage> processor);
}
