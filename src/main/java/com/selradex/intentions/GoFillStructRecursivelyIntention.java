/*
 * Fill struct variant that recurses into nested struct and pointer fields, keeps keys, works on
 * empty literals and always writes multiline output.
 */
package com.selradex.intentions;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class GoFillStructRecursivelyIntention extends GoFillStructIntentionBase {
  public static final String NAME = "Fill struct recursively";

  public GoFillStructRecursivelyIntention() {
    super(true, false, true, true);
    setText(NAME);
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }
}
