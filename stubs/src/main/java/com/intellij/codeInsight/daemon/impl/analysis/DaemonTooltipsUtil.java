// Stand-in for the host platform: an annotation's tooltip with the link to its inspection's description.
package com.intellij.codeInsight.daemon.impl.analysis;

import org.jetbrains.annotations.NotNull;

public final class DaemonTooltipsUtil {
  private DaemonTooltipsUtil() {
  }

  @NotNull
  public static String getWrappedTooltip(@NotNull String message, @NotNull String shortName, boolean showToolDescription) {
    String text = message.startsWith("<html>") ? message.substring(6, message.endsWith("</html>") ? message.length() - 7 : message.length()) : message;
    if (!showToolDescription) return "<html>" + text + "</html>";
    return "<html>" + text + " <a href=\"#inspection/" + shortName + "\">(inspection description)</a></html>";
  }
}
