/*
 * Shared implementation for var and const names, built either from a stub or from an AST node, as
 * the two constructors show. The value lookup in findExpression is delegated to GoPsiImplUtil, so
 * both kinds of name use one implementation.
 */
package com.selradex.psi;

import com.selradex.psi.impl.GoNamedElementImpl;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.stubs.GoNamedStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the names declared by var and const specs.
 */
public abstract class GoVarOrConstDefinitionImpl<S extends GoNamedStub<?>> extends GoNamedElementImpl<S> implements GoVarOrConstDefinition {
  /**
   * Used when the element is created from stub data rather than from a parsed node.
   */
  public GoVarOrConstDefinitionImpl(@NotNull S stub, @NotNull IStubElementType nodeType) {
    super(stub, nodeType);
  }

  public GoVarOrConstDefinitionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public GoExpression findExpression() {
    // The expression is computed on each call, not cached here.
    return GoPsiImplUtil.findVarOrConstExpression(this);
  }
}
