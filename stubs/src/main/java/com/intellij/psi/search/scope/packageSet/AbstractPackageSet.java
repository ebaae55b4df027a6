// Stand-in for the host platform: a package set with a text and priority.
package com.intellij.psi.search.scope.packageSet;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractPackageSet extends PackageSetBase {
  private final String myText;

  public AbstractPackageSet(@NotNull String text) {
    this(text, 1);
  }

  public AbstractPackageSet(@NotNull String text, int priority) {
    myText = text;
  }

  @NotNull
  @Override
  public String getText() {
    return myText;
  }
}
