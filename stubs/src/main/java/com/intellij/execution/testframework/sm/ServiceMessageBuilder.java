// Stand-in for the host: writes a test event as a `##teamcity[name name='…' key='value']` service message line.
package com.intellij.execution.testframework.sm;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServiceMessageBuilder {
  private final StringBuilder myText = new StringBuilder("##teamcity[");

  public ServiceMessageBuilder(@NotNull String command) {
    myText.append(command);
  }

  @NotNull
  public ServiceMessageBuilder addAttribute(@NotNull String name, @Nullable String value) {
    myText.append(' ').append(name).append("='").append(escape(value != null ? value : "")).append('\'');
    return this;
  }

  @Override
  public String toString() {
    return myText + "]";
  }

  @NotNull
  private static String escape(@NotNull String text) {
    // This stub escapes only these six characters, unlike the platform, which also escapes the
    // separators U+0085, U+2028 and U+2029.
    return text.replace("|", "||").replace("'", "|'").replace("\n", "|n").replace("\r", "|r").replace("[", "|[").replace("]", "|]");
  }

  @NotNull
  private static ServiceMessageBuilder named(@NotNull String command, @NotNull String name) {
    return new ServiceMessageBuilder(command).addAttribute("name", name);
  }

  @NotNull public static ServiceMessageBuilder testStarted(@NotNull String name) { return named("testStarted", name); }
  @NotNull public static ServiceMessageBuilder testFinished(@NotNull String name) { return named("testFinished", name); }
  @NotNull public static ServiceMessageBuilder testFailed(@NotNull String name) { return named("testFailed", name); }
  @NotNull public static ServiceMessageBuilder testIgnored(@NotNull String name) { return named("testIgnored", name); }
  @NotNull public static ServiceMessageBuilder testStdOut(@NotNull String name) { return named("testStdOut", name); }
  @NotNull public static ServiceMessageBuilder testStdErr(@NotNull String name) { return named("testStdErr", name); }
}
