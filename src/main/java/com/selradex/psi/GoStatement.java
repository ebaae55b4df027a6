/*
 * Base statement interface with nullable getters for a block and for const, type or var
 * declarations.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoStatement extends GoCompositeElement {
  @Nullable
  GoBlock getBlock();

  @Nullable
  GoConstDeclaration getConstDeclaration();

  @Nullable
  GoTypeDeclaration getTypeDeclaration();

  @Nullable
  GoVarDeclaration getVarDeclaration();
}
