package com.selradex.inspections.core;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * A message shown for a problem found by an inspection or the annotator. toString() gives the
 * text as the user sees it, so a message may also be passed as an argument of another one.
 */
public abstract class GoInspectionMessage {
  @NotNull
  @Nls
  public abstract String getText();

  @Override
  public final String toString() {
    return getText();
  }
}
