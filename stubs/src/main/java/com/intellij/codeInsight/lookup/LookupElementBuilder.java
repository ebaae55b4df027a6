// Stand-in for the host platform: a lookup item built from its lookup string.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;

public final class LookupElementBuilder extends LookupElement {
  @NotNull private final String myLookupString;

  private LookupElementBuilder(@NotNull String lookupString) {
    myLookupString = lookupString;
  }

  @NotNull
  public static LookupElementBuilder create(@NotNull String lookupString) {
    return new LookupElementBuilder(lookupString);
  }

  @NotNull
  @Override
  public String getLookupString() {
    return myLookupString;
  }
}
