// Stand-in for the host platform: suggested names for an element.
package com.intellij.psi.codeStyle;

import com.intellij.util.ArrayUtil;
import org.jetbrains.annotations.NotNull;

public abstract class SuggestedNameInfo {
  public static final SuggestedNameInfo NULL_INFO = new SuggestedNameInfo(ArrayUtil.EMPTY_STRING_ARRAY) {
  };

  @NotNull
  public final String[] names;

  public SuggestedNameInfo(@NotNull String[] names) {
    this.names = names;
  }
}
