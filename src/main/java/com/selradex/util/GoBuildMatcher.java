package com.selradex.util;

import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The arguments of a "+build" line: options separated by spaces are alternatives, and the terms of
 * one option, separated by commas, must all hold. Only the splitting the build tag inspection needs
 * is here so far.
 */
public final class GoBuildMatcher {
  private GoBuildMatcher() {
  }

  /**
   * Passes the terms of each option, in order, to the processor ("linux,386 darwin,!cgo" gives
   * [linux, 386] and then [darwin, !cgo]); empty terms are skipped. Stops when the processor
   * returns false, and returns false then.
   */
  public static boolean processBuildTags(@NotNull String arguments, @NotNull Processor<? super List<String>> processor) {
    for (String option : arguments.trim().split("\\s+")) {
      if (option.isEmpty()) continue;
      List<String> terms = new ArrayList<>();
      for (String term : option.split(",")) {
        if (!term.isEmpty()) terms.add(term);
      }
      if (!terms.isEmpty() && !processor.process(terms)) return false;
    }
    return true;
  }
}
