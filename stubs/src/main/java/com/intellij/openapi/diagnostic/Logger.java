// Stand-in for the host platform: a logger; warnings and errors go to System.err, debug output only with -Didea.log.debug=true.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Logger {
  private static final boolean DEBUG = Boolean.getBoolean("idea.log.debug");

  private final String myCategory;

  protected Logger(@NotNull String category) {
    myCategory = category;
  }

  @NotNull
  public static Logger getInstance(@NotNull String category) {
    return new Logger(category);
  }

  @NotNull
  public static Logger getInstance(@NotNull Class<?> cl) {
    return new Logger("#" + cl.getName());
  }

  public boolean isDebugEnabled() {
    return DEBUG;
  }

  /**
   * Trace output is dropped even with idea.log.debug set, whereas the platform writes it when
   * trace is enabled for the category.
   */
  public void trace(String message) {
  }

  public void trace(@Nullable Throwable t) {
  }

  public void debug(String message) {
    if (DEBUG) print("DEBUG", message, null);
  }

  public void debug(@Nullable Throwable t) {
    if (DEBUG) print("DEBUG", null, t);
  }

  public void debug(String message, @Nullable Throwable t) {
    if (DEBUG) print("DEBUG", message, t);
  }

  public void debug(@NotNull String message, Object @NotNull ... details) {
    if (DEBUG) {
      StringBuilder sb = new StringBuilder(message);
      for (Object detail : details) sb.append(detail);
      print("DEBUG", sb.toString(), null);
    }
  }

  /**
   * Here info output appears only with idea.log.debug, while the platform logs info messages by
   * default.
   */
  public void info(String message) {
    if (DEBUG) print("INFO", message, null);
  }

  public void info(@NotNull Throwable t) {
    if (DEBUG) print("INFO", null, t);
  }

  public void info(String message, @Nullable Throwable t) {
    if (DEBUG) print("INFO", message, t);
  }

  public void warn(String message) {
    print("WARN", message, null);
  }

  public void warn(@NotNull Throwable t) {
    print("WARN", null, t);
  }

  public void warn(String message, @Nullable Throwable t) {
    print("WARN", message, t);
  }

  public void error(String message) {
    print("ERROR", message, null);
  }

  public void error(Object message) {
    print("ERROR", String.valueOf(message), null);
  }

  public void error(@NotNull Throwable t) {
    print("ERROR", null, t);
  }

  public void error(String message, @Nullable Throwable t) {
    print("ERROR", message, t);
  }

  public void error(String message, String @NotNull ... details) {
    StringBuilder sb = new StringBuilder(String.valueOf(message));
    for (String detail : details) sb.append('\n').append(detail);
    print("ERROR", sb.toString(), null);
  }

  public void error(String message, @Nullable Throwable t, String @NotNull ... details) {
    StringBuilder sb = new StringBuilder(String.valueOf(message));
    for (String detail : details) sb.append('\n').append(detail);
    print("ERROR", sb.toString(), t);
  }

  /**
   * The attachments are dropped here, while the platform sends them with the error report.
   */
  public void error(String message, Attachment @NotNull ... attachments) {
    print("ERROR", message, null);
  }

  public void error(String message, @Nullable Throwable t, Attachment @NotNull ... attachments) {
    print("ERROR", message, t);
  }

  public boolean assertTrue(boolean value, @Nullable Object message) {
    if (!value) error("Assertion failed" + (message != null ? ": " + message : ""));
    return value;
  }

  private void print(@NotNull String level, @Nullable String message, @Nullable Throwable t) {
    if (t instanceof com.intellij.openapi.progress.ProcessCanceledException) return;
    StringBuilder sb = new StringBuilder(level).append(" ").append(myCategory).append(" - ");
    if (message != null) sb.append(message);
    else if (t != null) sb.append(t);
    System.err.println(sb);
    if (t != null && (DEBUG || level.equals("ERROR"))) t.printStackTrace(System.err);
  }
}
