/*
 * Element type for tokens, created with a debug name under GoLanguage.INSTANCE; the constructor
 * only passes both to IElementType.
 */
package com.selradex.psi;

import com.selradex.GoLanguage;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class GoTokenType extends IElementType {
  public GoTokenType(@NotNull @NonNls String debugName) {
    super(debugName, GoLanguage.INSTANCE);
  }
}
