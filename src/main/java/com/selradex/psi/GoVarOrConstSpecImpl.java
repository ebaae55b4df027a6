/*
 * Shared base for var and const specs, built either from a stub or from an AST node. It answers
 * the right-hand values with the plain expression list and hands the removal of a single name to
 * GoPsiImplUtil.
 */
package com.selradex.psi;

import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoStubbedElementImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base of var and const specs: names, an optional type and the value list.
 */
public abstract class GoVarOrConstSpecImpl<D extends GoVarOrConstDefinition, S extends StubBase<?>> extends GoStubbedElementImpl<S>
  implements GoVarOrConstSpec<D> {
  public GoVarOrConstSpecImpl(@NotNull S stub, @NotNull IStubElementType nodeType) {
    super(stub, nodeType);
  }

  public GoVarOrConstSpecImpl(@NotNull ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public List<GoExpression> getRightExpressionsList() {
    // The result is exactly getExpressionList; a subtype whose right-hand values are laid out
    // differently must override this to return them.
    return getExpressionList();
  }

  @Override
  public void deleteDefinition(@NotNull D definitionToDelete) {
    // The spec itself is passed along with the name, so the utility can work on the spec that owns
    // that name.
    GoPsiImplUtil.deleteDefinition(this, definitionToDelete);
  }

  @Override
  public boolean shouldGoDeeper() {
    // Returns false, where GoBlockImpl returns true for the same question.
    return false;
  }
}
