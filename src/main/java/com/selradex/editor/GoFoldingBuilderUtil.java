package com.selradex.editor;

import org.jetbrains.annotations.NotNull;

/**
 * The symbols that folded Go code shows in place of the text it hides.
 */
public final class GoFoldingBuilderUtil {
  private GoFoldingBuilderUtil() {
  }

  /** Stands for the return of a folded one-line error check. */
  @NotNull
  public static String getArrowSymbol() {
    return "\u2192";
  }

  /** Stands for the panic of a folded one-line error check. */
  @NotNull
  public static String getBombSymbol() {
    return "\uD83D\uDCA3";
  }
}
