package com.selradex.psi;

import com.selradex.GoLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Element type of the Go tree nodes that have no stub.
 */
public class GoCompositeElementType extends IElementType {
  public GoCompositeElementType(@NotNull @NonNls String debugName) {
    super(debugName, GoLanguage.INSTANCE);
  }
}
