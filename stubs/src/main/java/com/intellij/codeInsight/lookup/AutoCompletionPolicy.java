// Stand-in for the host platform: whether a single matching item is inserted without showing the list.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public enum AutoCompletionPolicy {
  ALWAYS_AUTOCOMPLETE, NEVER_AUTOCOMPLETE, SETTINGS_DEPENDENT, GIVE_CHANCE_TO_OVERWRITE;

  public static final Key<AutoCompletionPolicy> KEY = Key.create("AutoCompletionPolicy");

  /** The item wrapped so that it carries this policy. */
  @NotNull
  public LookupElement applyPolicy(@NotNull LookupElement element) {
    LookupElement decorator = new LookupElementDecorator<LookupElement>(element) {};
    decorator.putUserData(KEY, this);
    return decorator;
  }
}
