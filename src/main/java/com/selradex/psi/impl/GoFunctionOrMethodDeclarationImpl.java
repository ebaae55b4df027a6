/*
 * Abstract base for function and method declaration elements, parameterized by their stub type.
 * Result, result type and own type are answered by static helpers, and getBlockIfExists forwards
 * to the subclass's getBlock, so subclasses only supply the tree lookups.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoBlock;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoType;
import com.selradex.stubs.GoNamedStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.ResolveState;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared part of function and method declarations.
 */
public abstract class GoFunctionOrMethodDeclarationImpl<T extends GoNamedStub<? extends GoFunctionOrMethodDeclaration>> extends GoNamedElementImpl<T>
  implements GoFunctionOrMethodDeclaration {
  /**
   * Stub-based constructor; both the stub and the element type are required non-null.
   */
  public GoFunctionOrMethodDeclarationImpl(@NotNull T stub, @NotNull IStubElementType nodeType) {
    super(stub, nodeType);
  }

  public GoFunctionOrMethodDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public GoResult getResult() {
    return GoPsiImplUtil.getResult(this);
  }

  @Nullable
  @Override
  public GoType getResultType() {
    return GoPsiImplUtil.getResultType(this);
  }

  @Nullable
  @Override
  public GoBlock getBlockIfExists() {
    // Returns whatever getBlock gives, so a body-less declaration yields null here as well.
    return getBlock();
  }

  /**
   * A function's own type: a function type with its signature.
   */
  @Nullable
  @Override
  public GoType getGoTypeInner(@Nullable ResolveState context) {
    return GoPsiImplUtil.getGoTypeInner(this, context);
  }
}
