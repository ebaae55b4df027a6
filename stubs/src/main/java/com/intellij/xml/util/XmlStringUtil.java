// Stand-in for the host platform: escapes text for XML and HTML markup.
package com.intellij.xml.util;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public final class XmlStringUtil {
  private XmlStringUtil() {
  }

  /** The text with '&', '<', '>', '"' and '\'' written as entities; null stays null. */
  @Contract("null -> null; !null -> !null")
  public static String escapeString(@Nullable String text) {
    if (text == null) return null;
    StringBuilder result = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': result.append("&amp;"); break;
        case '<': result.append("&lt;"); break;
        case '>': result.append("&gt;"); break;
        case '"': result.append("&quot;"); break;
        case '\'': result.append("&#39;"); break;
        default: result.append(c);
      }
    }
    return result.toString();
  }
}
