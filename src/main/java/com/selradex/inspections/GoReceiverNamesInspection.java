package com.selradex.inspections;

import java.util.Set;

/**
 * Receiver names. A receiver should be named after what it is, not with a generic name taken
 * from other languages.
 */
public class GoReceiverNamesInspection {
  /**
   * Generic receiver names, which are neither suggested nor wanted.
   */
  public static final Set<String> GENERIC_NAMES_SET = Set.of("me", "this", "self");
}
