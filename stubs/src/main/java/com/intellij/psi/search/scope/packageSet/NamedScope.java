// Stand-in for the host platform: a named set of files.
package com.intellij.psi.search.scope.packageSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NamedScope {
  public static final NamedScope[] EMPTY_ARRAY = new NamedScope[0];

  private final String myScopeId;
  private final PackageSet myValue;

  public NamedScope(@NotNull String scopeId, @Nullable PackageSet value) {
    myScopeId = scopeId;
    myValue = value;
  }

  @NotNull
  public String getScopeId() {
    return myScopeId;
  }

  /**
   * Gives the id; the platform class can hold a separate display name.
   */
  @NotNull
  public String getPresentableName() {
    return myScopeId;
  }

  @NotNull
  @Deprecated
  public String getName() {
    return myScopeId;
  }

  @Nullable
  public PackageSet getValue() {
    return myValue;
  }

  @Override
  public String toString() {
    return "Scope '" + myScopeId + "'";
  }
}
