package com.selradex.psi;

import com.selradex.GoLanguage;
import com.selradex.psi.impl.GoBlockImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.ILazyParseableElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Element type of blocks: the block node is its own PSI element, a GoBlockImpl.
 */
public class GoLazyBlockElementType extends ILazyParseableElementType {
  public GoLazyBlockElementType(@NotNull @NonNls String debugName) {
    super(debugName, GoLanguage.INSTANCE);
  }

  @Nullable
  @Override
  public ASTNode createNode(CharSequence text) {
    return new GoBlockImpl(this, text);
  }
}
