// Stand-in for the host platform: splits names into words and suggests shorter names.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class NameUtil {
  private NameUtil() {
  }

  /** The words of a camel-case or underscored name ("fooBarURL" gives foo, Bar, URL). */
  @NotNull
  public static String[] nameToWords(@NotNull String name) {
    List<String> words = new ArrayList<>();
    int start = 0;
    int i = 0;
    while (i < name.length()) {
      char c = name.charAt(i);
      if (c == '_' || c == '$' || c == ' ') {
        if (i > start) words.add(name.substring(start, i));
        start = ++i;
        continue;
      }
      if (i > start && Character.isUpperCase(c)) {
        boolean prevLower = !Character.isUpperCase(name.charAt(i - 1));
        boolean nextLower = i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
        if (prevLower || nextLower) {
          words.add(name.substring(start, i));
          start = i;
        }
      }
      else if (i > start && Character.isDigit(c) != Character.isDigit(name.charAt(i - 1)) && Character.isDigit(c)) {
        words.add(name.substring(start, i));
        start = i;
      }
      i++;
    }
    if (start < name.length()) words.add(name.substring(start));
    return words.toArray(StringUtil.EMPTY_STRING_ARRAY);
  }

  /** Names made of the trailing words of the name ("fooBarBaz" gives fooBarBaz, barBaz, baz), with prefix and suffix. */
  @NotNull
  public static List<String> getSuggestionsByName(@NotNull String name, @NotNull String prefix, @NotNull String suffix,
                                                  boolean upperCaseStyle, boolean preferLongerNames, boolean isArray) {
    List<String> result = new ArrayList<>();
    String[] words = nameToWords(name);
    for (int i = 0; i < words.length; i++) {
      StringBuilder sb = new StringBuilder(prefix);
      for (int j = i; j < words.length; j++) {
        String word = words[j];
        if (upperCaseStyle) {
          if (j > i) sb.append('_');
          sb.append(StringUtil.toUpperCase(word));
        }
        else {
          sb.append(sb.length() == prefix.length() && prefix.isEmpty() ? StringUtil.decapitalize(word) : StringUtil.capitalize(word));
        }
      }
      String suggestion = sb + (isArray ? StringUtil.pluralize("") : "") + suffix;
      if (!suggestion.isEmpty() && !result.contains(suggestion)) result.add(suggestion);
    }
    if (!preferLongerNames) java.util.Collections.reverse(result);
    return result;
  }
}
