// Stand-in for the host platform: string helpers.
package com.intellij.openapi.util.text;

import com.intellij.util.Function;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StringUtil {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  @Contract(value = "null -> true", pure = true)
  public static boolean isEmpty(@Nullable CharSequence s) {
    return s == null || s.length() == 0;
  }

  @Contract(value = "null -> false", pure = true)
  public static boolean isNotEmpty(@Nullable CharSequence s) {
    return !isEmpty(s);
  }

  @Contract(value = "null -> true", pure = true)
  public static boolean isEmptyOrSpaces(@Nullable CharSequence s) {
    if (s == null) return true;
    for (int i = 0; i < s.length(); i++) if (s.charAt(i) > ' ') return false;
    return true;
  }

  @NotNull
  public static String notNullize(@Nullable String s) {
    return s == null ? "" : s;
  }

  @NotNull
  public static String notNullize(@Nullable String s, @NotNull String defaultValue) {
    return s == null ? defaultValue : s;
  }

  @Nullable
  public static String nullize(@Nullable String s) {
    return isEmpty(s) ? null : s;
  }

  @Nullable
  public static String nullize(@Nullable String s, boolean nullizeSpaces) {
    return (nullizeSpaces ? isEmptyOrSpaces(s) : isEmpty(s)) ? null : s;
  }

  @Nullable
  @Contract("null,_ -> _; !null,_ -> !null")
  public static String defaultIfEmpty(@Nullable String value, String defaultValue) {
    return isEmpty(value) ? defaultValue : value;
  }

  public static boolean equals(@Nullable CharSequence s1, @Nullable CharSequence s2) {
    if (s1 == s2) return true;
    if (s1 == null || s2 == null) return false;
    return s1.toString().contentEquals(s2);
  }

  public static boolean startsWith(@NotNull CharSequence text, @NotNull CharSequence prefix) {
    return text.toString().startsWith(prefix.toString());
  }

  public static boolean startsWithChar(@Nullable CharSequence s, char prefix) {
    return s != null && s.length() != 0 && s.charAt(0) == prefix;
  }

  public static boolean endsWithChar(@Nullable CharSequence s, char suffix) {
    return s != null && s.length() != 0 && s.charAt(s.length() - 1) == suffix;
  }

  public static boolean startsWithIgnoreCase(@NotNull String str, @NotNull String prefix) {
    return str.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  public static boolean contains(@NotNull CharSequence sequence, @NotNull CharSequence infix) {
    return sequence.toString().contains(infix);
  }

  public static boolean containsChar(@NotNull String value, char ch) {
    return value.indexOf(ch) >= 0;
  }

  public static int countChars(@NotNull CharSequence text, char c) {
    return countChars(text, c, 0, false);
  }

  public static int countChars(@NotNull CharSequence text, char c, int offset, boolean stopAtOtherChar) {
    return countChars(text, c, offset, text.length(), stopAtOtherChar);
  }

  public static int countChars(@NotNull CharSequence text, char c, int start, int end, boolean stopAtOtherChar) {
    int count = 0;
    for (int i = start; i < end && i < text.length(); i++) {
      if (text.charAt(i) == c) count++;
      else if (stopAtOtherChar) break;
    }
    return count;
  }

  public static int countNewLines(@NotNull CharSequence text) {
    return countChars(text, '\n');
  }

  @NotNull
  public static String trimStart(@NotNull String s, @NotNull String prefix) {
    return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
  }

  @NotNull
  public static String trimEnd(@NotNull String s, @NotNull String suffix) {
    return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
  }

  @NotNull
  public static String trimEnd(@NotNull String s, char suffix) {
    return endsWithChar(s, suffix) ? s.substring(0, s.length() - 1) : s;
  }

  @NotNull
  public static String trimLeading(@NotNull String string) {
    int i = 0;
    while (i < string.length() && Character.isWhitespace(string.charAt(i))) i++;
    return string.substring(i);
  }

  @NotNull
  public static String trimTrailing(@NotNull String string, char symbol) {
    int i = string.length();
    while (i > 0 && string.charAt(i - 1) == symbol) i--;
    return string.substring(0, i);
  }

  @NotNull
  public static CharSequence trimTrailing(@NotNull CharSequence string) {
    int i = string.length();
    while (i > 0 && Character.isWhitespace(string.charAt(i - 1))) i--;
    return string.subSequence(0, i);
  }

  @Nullable
  @Contract("null -> null; !null -> !null")
  public static String trim(@Nullable String s) {
    return s == null ? null : s.trim();
  }

  @NotNull
  public static String capitalize(@NotNull String s) {
    if (s.isEmpty()) return s;
    if (s.length() == 1) return s.toUpperCase(Locale.ROOT);
    if (Character.isUpperCase(s.charAt(0))) return s;
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  @NotNull
  public static String decapitalize(@NotNull String s) {
    if (s.isEmpty()) return s;
    if (s.length() > 1 && Character.isUpperCase(s.charAt(1)) && Character.isUpperCase(s.charAt(0))) return s;
    return Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  public static boolean isCapitalized(@Nullable String s) {
    return s != null && !s.isEmpty() && Character.isUpperCase(s.charAt(0));
  }

  @NotNull
  public static String toLowerCase(@NotNull String s) {
    return s.toLowerCase(Locale.ROOT);
  }

  public static char toLowerCase(char c) {
    return Character.toLowerCase(c);
  }

  @NotNull
  public static String toUpperCase(@NotNull String s) {
    return s.toUpperCase(Locale.ROOT);
  }

  public static char toUpperCase(char c) {
    return Character.toUpperCase(c);
  }

  @NotNull
  public static String join(@NotNull String[] strings, @NotNull String separator) {
    return String.join(separator, strings);
  }

  @NotNull
  public static String join(@NotNull Collection<?> strings, @NotNull String separator) {
    return joinIterable(strings, separator);
  }

  @NotNull
  private static String joinIterable(@NotNull Iterable<?> items, @NotNull String separator) {
    StringBuilder result = new StringBuilder();
    boolean first = true;
    for (Object item : items) {
      if (!first) result.append(separator);
      result.append(item);
      first = false;
    }
    return result.toString();
  }

  @NotNull
  public static String join(@NotNull Iterable<?> items, @NotNull String separator) {
    return joinIterable(items, separator);
  }

  @NotNull
  public static <T> String join(@NotNull T[] items, @NotNull Function<? super T, String> f, @NotNull String separator) {
    List<String> strings = new ArrayList<>();
    for (T item : items) strings.add(f.fun(item));
    return joinIterable(strings, separator);
  }

  @NotNull
  public static <T> String join(@NotNull Collection<? extends T> items, @NotNull Function<? super T, String> f, @NotNull String separator) {
    List<String> strings = new ArrayList<>();
    for (T item : items) strings.add(f.fun(item));
    return joinIterable(strings, separator);
  }

  @NotNull
  public static String join(@NotNull String... strings) {
    return String.join("", strings);
  }

  @NotNull
  public static List<String> split(@NotNull String s, @NotNull String separator) {
    return split(s, separator, true, true);
  }

  @NotNull
  public static List<String> split(@NotNull String s, @NotNull String separator, boolean excludeSeparator) {
    return split(s, separator, excludeSeparator, true);
  }

  @NotNull
  public static List<String> split(@NotNull String s, @NotNull String separator, boolean excludeSeparator, boolean excludeEmptyStrings) {
    if (separator.isEmpty()) return Collections.singletonList(s);
    List<String> result = new ArrayList<>();
    int pos = 0;
    while (true) {
      int index = s.indexOf(separator, pos);
      if (index == -1) break;
      int end = excludeSeparator ? index : index + separator.length();
      String token = s.substring(pos, end);
      if (!token.isEmpty() || !excludeEmptyStrings) result.add(token);
      pos = index + separator.length();
    }
    if (pos < s.length() || !excludeEmptyStrings && pos == s.length()) {
      String token = s.substring(pos);
      if (!token.isEmpty() || !excludeEmptyStrings) result.add(token);
    }
    return result;
  }

  @NotNull
  public static String[] splitByLines(@NotNull String string) {
    return splitByLines(string, true);
  }

  @NotNull
  public static String[] splitByLines(@NotNull String string, boolean excludeEmptyStrings) {
    // Spaces next to a line break stay in the lines here, and with the -1 limit "a\n" keeps a
    // trailing empty line when empties are not excluded; the platform's patterns strip those
    // spaces and drop trailing empty lines.
    String[] lines = string.split("\r\n|\r|\n", -1);
    if (!excludeEmptyStrings) return lines;
    List<String> result = new ArrayList<>();
    for (String line : lines) if (!line.isEmpty()) result.add(line);
    return result.toArray(EMPTY_STRING_ARRAY);
  }

  @NotNull
  public static String[] splitByLinesKeepSeparators(@NotNull String string) {
    List<String> result = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < string.length(); i++) {
      char c = string.charAt(i);
      if (c == '\n' || c == '\r') {
        if (c == '\r' && i + 1 < string.length() && string.charAt(i + 1) == '\n') i++;
        result.add(string.substring(start, i + 1));
        start = i + 1;
      }
    }
    if (start < string.length()) result.add(string.substring(start));
    return result.toArray(EMPTY_STRING_ARRAY);
  }

  @NotNull
  public static String substringBeforeLast(@NotNull String text, @NotNull String subString) {
    int i = text.lastIndexOf(subString);
    return i < 0 ? text : text.substring(0, i);
  }

  @Nullable
  public static String substringAfterLast(@NotNull String text, @NotNull String subString) {
    int i = text.lastIndexOf(subString);
    return i < 0 ? null : text.substring(i + subString.length());
  }

  @NotNull
  public static String repeat(@NotNull String s, int count) {
    return count <= 0 ? "" : s.repeat(count);
  }

  @NotNull
  public static String pluralize(@NotNull String word) {
    // Only these suffix rules apply, so an irregular noun such as "child" becomes "childs"; the
    // platform pluralizes through English rules that include irregular forms.
    if (word.endsWith("s") || word.endsWith("x") || word.endsWith("ch") || word.endsWith("sh")) return word + "es";
    if (word.endsWith("y") && word.length() > 1 && "aeiou".indexOf(word.charAt(word.length() - 2)) < 0) {
      return word.substring(0, word.length() - 1) + "ies";
    }
    return word + "s";
  }

  @NotNull
  public static String pluralize(@NotNull String word, int count) {
    return count == 1 ? word : pluralize(word);
  }

  /** A guess at the singular of an English plural; null when the word does not look plural. */
  @Nullable
  public static String unpluralize(@NotNull String word) {
    // Suffix rules only, unlike the platform's rule-based singularizer: "houses" matches "ses" and
    // loses two letters to give "hous", and "children" gives null because it does not end in s.
    if (word.endsWith("ies") && word.length() > 3) return word.substring(0, word.length() - 3) + "y";
    if ((word.endsWith("ses") || word.endsWith("xes") || word.endsWith("ches") || word.endsWith("shes")) && word.length() > 3) {
      return word.substring(0, word.length() - 2);
    }
    if (word.endsWith("s") && !word.endsWith("ss") && word.length() > 1) return word.substring(0, word.length() - 1);
    return null;
  }

  public static <T> void join(@NotNull Collection<? extends T> items, @NotNull Function<? super T, String> f, @NotNull String separator,
                              @NotNull StringBuilder result) {
    boolean first = true;
    for (T item : items) {
      String s = f.fun(item);
      if (s == null || s.isEmpty()) continue;
      if (!first) result.append(separator);
      result.append(s);
      first = false;
    }
  }

  public static int parseInt(@Nullable String string, int defaultValue) {
    if (string == null) return defaultValue;
    try {
      return Integer.parseInt(string);
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  @NotNull
  public static String first(@NotNull String text, int maxLength, boolean appendEllipsis) {
    return text.length() > maxLength ? text.substring(0, maxLength) + (appendEllipsis ? "..." : "") : text;
  }

  @NotNull
  public static CharSequence first(@NotNull CharSequence text, int length, boolean appendEllipsis) {
    return text.length() > length ? text.subSequence(0, length) + (appendEllipsis ? "..." : "") : text;
  }

  @NotNull
  public static String last(@NotNull String text, int length, boolean prependEllipsis) {
    return text.length() > length ? (prependEllipsis ? "..." : "") + text.substring(text.length() - length) : text;
  }

  public static int findFirst(@NotNull CharSequence s, @NotNull CharFilter condition) {
    for (int i = 0; i < s.length(); i++) if (condition.accept(s.charAt(i))) return i;
    return -1;
  }

  @FunctionalInterface
  public interface CharFilter {
    boolean accept(char ch);
  }

  @NotNull
  public static String replaceIgnoreCase(@NotNull String text, @NotNull String oldS, @NotNull String newS) {
    if (oldS.isEmpty()) return text;
    StringBuilder result = new StringBuilder();
    String lower = text.toLowerCase(Locale.ROOT);
    String lowerOld = oldS.toLowerCase(Locale.ROOT);
    int pos = 0;
    while (true) {
      int i = lower.indexOf(lowerOld, pos);
      if (i < 0) break;
      result.append(text, pos, i).append(newS);
      pos = i + oldS.length();
    }
    result.append(text.substring(pos));
    return result.toString();
  }

  @NotNull
  public static String escapeXmlEntities(@NotNull String text) {
    // The apostrophe is left as is here, while the platform also turns it into a character
    // reference.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  public static boolean isQuotedString(@NotNull String s) {
    return s.length() > 1 && (s.charAt(0) == '\'' || s.charAt(0) == '"') && s.charAt(0) == s.charAt(s.length() - 1);
  }

  @NotNull
  public static String unquoteString(@NotNull String s) {
    if (isQuotedString(s)) return s.substring(1, s.length() - 1);
    return s;
  }

  @NotNull
  public static String escapeStringCharacters(@NotNull String s) {
    StringBuilder buffer = new StringBuilder(s.length());
    escapeStringCharacters(s.length(), s, "\"", buffer);
    return buffer.toString();
  }

  @NotNull
  public static StringBuilder escapeStringCharacters(int length, @NotNull String str, @Nullable String additionalChars, @NotNull StringBuilder buffer) {
    for (int idx = 0; idx < length; idx++) {
      char ch = str.charAt(idx);
      switch (ch) {
        case '\b': buffer.append("\\b"); break;
        case '\t': buffer.append("\\t"); break;
        case '\n': buffer.append("\\n"); break;
        case '\f': buffer.append("\\f"); break;
        case '\r': buffer.append("\\r"); break;
        default:
          if (additionalChars != null && additionalChars.indexOf(ch) > -1) {
            buffer.append("\\").append(ch);
          }
          else if (ch == '\\') {
            buffer.append("\\\\");
          }
          else if (Character.isISOControl(ch)) {
            buffer.append(String.format("\\u%04x", (int)ch));
          }
          else {
            buffer.append(ch);
          }
      }
    }
    return buffer;
  }

  @NotNull
  public static String escapeString(@NotNull String s) {
    return escapeStringCharacters(s);
  }

  @NotNull
  public static String unescapeStringCharacters(@NotNull String s) {
    StringBuilder buffer = new StringBuilder(s.length());
    boolean escaped = false;
    for (int idx = 0; idx < s.length(); idx++) {
      char ch = s.charAt(idx);
      if (!escaped) {
        if (ch == '\\') escaped = true;
        else buffer.append(ch);
        continue;
      }
      switch (ch) {
        case 'n': buffer.append('\n'); break;
        case 'r': buffer.append('\r'); break;
        case 'b': buffer.append('\b'); break;
        case 't': buffer.append('\t'); break;
        case 'f': buffer.append('\f'); break;
        case '\'': buffer.append('\''); break;
        case '"': buffer.append('"'); break;
        case '\\': buffer.append('\\'); break;
        case 'u':
          if (idx + 4 < s.length()) {
            try {
              buffer.append((char)Integer.parseInt(s.substring(idx + 1, idx + 5), 16));
              idx += 4;
              break;
            }
            catch (NumberFormatException ignored) {
            }
          }
          buffer.append("\\u");
          break;
        default:
          buffer.append('\\').append(ch);
      }
      escaped = false;
    }
    if (escaped) buffer.append('\\');
    return buffer.toString();
  }

  @NotNull
  public static String getShortName(@NotNull String fqName) {
    return getShortName(fqName, '.');
  }

  @NotNull
  public static String getShortName(@NotNull String fqName, char separator) {
    int i = fqName.lastIndexOf(separator);
    return i < 0 ? fqName : fqName.substring(i + 1);
  }

  @NotNull
  public static String getPackageName(@NotNull String fqName) {
    int i = fqName.lastIndexOf('.');
    return i < 0 ? "" : fqName.substring(0, i);
  }

  public static boolean isJavaIdentifierStart(char c) {
    return Character.isJavaIdentifierStart(c);
  }

  public static boolean isJavaIdentifierPart(char c) {
    return Character.isJavaIdentifierPart(c);
  }

  public static boolean isWhiteSpace(char c) {
    return c == '\n' || c == '\t' || c == ' ';
  }

  public static boolean isDecimalDigit(char c) {
    return c >= '0' && c <= '9';
  }

  @NotNull
  public static String stripHtml(@NotNull String html, boolean convertBreaks) {
    if (convertBreaks) html = html.replaceAll("<br/?>", "\n\n");
    return html.replaceAll("<(.|\n)*?>", "");
  }

  public static int compare(@Nullable String s1, @Nullable String s2, boolean ignoreCase) {
    if (s1 == s2) return 0;
    if (s1 == null) return -1;
    if (s2 == null) return 1;
    return ignoreCase ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
  }

  @NotNull
  public static String removeHtmlTags(@NotNull String htmlString) {
    return stripHtml(htmlString, false);
  }

  @NotNull
  public static String quote(@NotNull String s) {
    return "\"" + s + "\"";
  }
}
