/*
 * Shared base for Go elements that can be built either from a stub or from a parsed tree node,
 * with one constructor for each origin. Each element prints as its element type in toString, and
 * getContainingFile is narrowed to GoFile by a cast.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoCompositeElement;
import com.selradex.psi.GoFile;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the Go elements that may be built from a stub as well as from the tree.
 */
public abstract class GoStubbedElementImpl<T extends StubBase<?>> extends StubBasedPsiElementBase<T> implements GoCompositeElement {
  public GoStubbedElementImpl(@NotNull T stub, @NotNull IStubElementType nodeType) {
    super(stub, nodeType);
  }

  public GoStubbedElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String toString() {
    // Debug text is the element type, not the source text.
    return getElementType().toString();
  }

  @Override
  public boolean shouldGoDeeper() {
    return true;
  }

  @NotNull
  @Override
  public GoFile getContainingFile() {
    // Precondition: the element lives in a GoFile, otherwise the cast throws ClassCastException.
    return (GoFile)super.getContainingFile();
  }
}
