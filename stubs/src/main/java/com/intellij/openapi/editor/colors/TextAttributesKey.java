// Stand-in for the host platform: the name of a text style of the colour scheme.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TextAttributesKey implements Comparable<TextAttributesKey> {
  public static final TextAttributesKey[] EMPTY_ARRAY = new TextAttributesKey[0];
  private static final Map<String, TextAttributesKey> ourRegistry = new ConcurrentHashMap<>();

  private final String myExternalName;
  private final TextAttributes myDefaultAttributes;
  private final TextAttributesKey myFallbackAttributeKey;

  private TextAttributesKey(@NotNull String externalName, @Nullable TextAttributes defaultAttributes, @Nullable TextAttributesKey fallbackAttributeKey) {
    myExternalName = externalName;
    myDefaultAttributes = defaultAttributes;
    myFallbackAttributeKey = fallbackAttributeKey;
  }

  @NotNull
  public static TextAttributesKey find(@NotNull String externalName) {
    // No key made here gets default attributes or a fallback key, so getDefaultAttributes gives
    // null for each and the stub's global scheme falls back to empty attributes.
    return ourRegistry.computeIfAbsent(externalName, name -> new TextAttributesKey(name, null, null));
  }

  @NotNull
  public static TextAttributesKey createTextAttributesKey(@NotNull String externalName) {
    return find(externalName);
  }

  @NotNull
  public String getExternalName() {
    return myExternalName;
  }

  @Nullable
  public TextAttributes getDefaultAttributes() {
    if (myDefaultAttributes != null) return myDefaultAttributes;
    return myFallbackAttributeKey != null ? myFallbackAttributeKey.getDefaultAttributes() : null;
  }

  @Override
  public int compareTo(@NotNull TextAttributesKey o) {
    return myExternalName.compareTo(o.myExternalName);
  }

  @Override
  public String toString() {
    return myExternalName;
  }
}
