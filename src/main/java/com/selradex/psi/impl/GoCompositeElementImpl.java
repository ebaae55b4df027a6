/*
 * Shared base for Go PSI nodes that wrap an AST node directly; it names each node after its
 * element type and answers true to shouldGoDeeper.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoCompositeElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the Go elements that never get a stub.
 */
public class GoCompositeElementImpl extends ASTWrapperPsiElement implements GoCompositeElement {
  public GoCompositeElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String toString() {
    // The element type's name is what shows up when the node is printed, for example in PSI dumps.
    return getNode().getElementType().toString();
  }

  @Override
  public boolean shouldGoDeeper() {
    return true;
  }
}
