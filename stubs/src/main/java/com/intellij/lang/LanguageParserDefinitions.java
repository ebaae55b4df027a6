// Stand-in for the host platform: the parser definitions registered per language.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LanguageParserDefinitions extends LanguageExtension<ParserDefinition> {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();

  private final Map<Language, Object> myCache = new ConcurrentHashMap<>();
  private static final Object NONE = new Object();

  private LanguageParserDefinitions() {
    super("com.intellij.lang.parserDefinition");
  }

  /** Cached per language: the parser definition is asked for on every node. */
  @Nullable
  @Override
  public ParserDefinition forLanguage(@NotNull Language language) {
    Object cached = myCache.get(language);
    if (cached == null) {
      ParserDefinition definition = language == Language.ANY ? null : super.forLanguage(language);
      if (definition == null) return null;
      cached = definition;
      myCache.put(language, cached);
    }
    return cached == NONE ? null : (ParserDefinition)cached;
  }
}
