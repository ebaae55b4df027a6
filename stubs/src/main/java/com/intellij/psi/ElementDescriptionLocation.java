// Stand-in for the host platform: where an element description is shown.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public abstract class ElementDescriptionLocation {
  @Nullable
  public abstract ElementDescriptionProvider getDefaultProvider();
}
