// Stand-in for the host platform: one usage shown in the Usages view.
package com.intellij.usages;

import com.intellij.pom.Navigatable;
import org.jetbrains.annotations.NotNull;

public interface Usage extends Navigatable {
  /** The text the view shows for the usage. */
  @NotNull
  String getPresentableText();

  boolean isValid();
}
