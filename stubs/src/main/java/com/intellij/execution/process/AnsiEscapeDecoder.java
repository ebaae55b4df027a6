// Stand-in for the host: splits process text at ANSI colour sequences; each chunk goes on with the text's own output type.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnsiEscapeDecoder {
  private static final Pattern SGR = Pattern.compile("\u001B\\[[0-9;]*m");

  public void escapeText(@NotNull String text, @NotNull Key outputType, @NotNull ColoredTextAcceptor acceptor) {
    Matcher matcher = SGR.matcher(text);
    int start = 0;
    while (matcher.find()) {
      if (matcher.start() > start) acceptor.coloredTextAvailable(text.substring(start, matcher.start()), outputType);
      start = matcher.end();
    }
    if (start < text.length()) acceptor.coloredTextAvailable(text.substring(start), outputType);
  }

  public interface ColoredTextAcceptor {
    void coloredTextAvailable(@NotNull String text, @NotNull Key attributes);
  }
}
