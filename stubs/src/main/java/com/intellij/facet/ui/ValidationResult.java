// Stand-in for the host platform: the result of validating a settings value (OK, or an error message).
package com.intellij.facet.ui;

import org.jetbrains.annotations.Nullable;

public final class ValidationResult {
  public static final ValidationResult OK = new ValidationResult(null);

  @Nullable private final String myErrorMessage;

  public ValidationResult(@Nullable String errorMessage) {
    myErrorMessage = errorMessage;
  }

  public boolean isOk() {
    return myErrorMessage == null;
  }

  @Nullable
  public String getErrorMessage() {
    return myErrorMessage;
  }
}
