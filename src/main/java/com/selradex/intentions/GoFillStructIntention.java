/*
 * Registers the shared struct-filling base action under the "Fill struct" name with a fixed set of
 * four boolean options.
 */
package com.selradex.intentions;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class GoFillStructIntention extends GoFillStructIntentionBase {
  public static final String NAME = "Fill struct";

  public GoFillStructIntention() {
    super(false, false, true, true);
    setText(NAME);
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }
}
