// Stand-in for the host platform: collects the items of one completion, keeping those that match the prefix.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CompletionResultSet {
  @NotNull private final PrefixMatcher myMatcher;
  @NotNull private final List<LookupElement> myItems;
  private final boolean[] myStopped;

  public CompletionResultSet(@NotNull PrefixMatcher matcher, @NotNull List<LookupElement> items) {
    this(matcher, items, new boolean[1]);
  }

  private CompletionResultSet(@NotNull PrefixMatcher matcher, @NotNull List<LookupElement> items, boolean[] stopped) {
    myMatcher = matcher;
    myItems = items;
    myStopped = stopped;
  }

  public void addElement(@NotNull LookupElement element) {
    if (myMatcher.prefixMatches(element)) myItems.add(element);
  }

  public boolean isStopped() {
    // Nothing in this stub ever sets the flag, so this stays false; the platform sets it through
    // stopHere.
    return myStopped[0];
  }
}
