// Stand-in for the host platform: decides which items match the prefix typed before the caret.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

public class PrefixMatcher {
  @NotNull private final String myPrefix;

  public PrefixMatcher(@NotNull String prefix) {
    myPrefix = prefix;
  }

  @NotNull
  public String getPrefix() {
    return myPrefix;
  }

  /** A name matches when it starts with the prefix, ignoring case. */
  public boolean prefixMatches(@NotNull String name) {
    return name.regionMatches(true, 0, myPrefix, 0, myPrefix.length());
  }

  public boolean prefixMatches(@NotNull LookupElement element) {
    return prefixMatches(element.getLookupString());
  }
}
