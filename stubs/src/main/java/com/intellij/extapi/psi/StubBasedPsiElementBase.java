// Stand-in for the host platform: the base of stub-based PSI elements. The stand-in builds the PSI from the tree only, so getStub() is null and the PSI reads its node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StubBasedPsiElementBase<T extends StubElement> extends ASTDelegatePsiElement implements StubBasedPsiElement<T> {
  private final ASTNode myNode;
  private final T myStub;
  private final IStubElementType myElementType;

  public StubBasedPsiElementBase(@NotNull T stub, @NotNull IStubElementType nodeType) {
    myStub = stub;
    myElementType = nodeType;
    myNode = null;
  }

  public StubBasedPsiElementBase(@NotNull ASTNode node) {
    myNode = node;
    myStub = null;
    myElementType = null;
  }

  @NotNull
  @Override
  public ASTNode getNode() {
    if (myNode == null) throw new IllegalStateException("The stand-in host creates stub-based PSI from the tree only: " + getClass());
    return myNode;
  }

  /** The stand-in keeps no stubs in the PSI: the PSI reads the tree. */
  @Nullable
  @Override
  public T getStub() {
    return myStub;
  }

  @Override
  public IStubElementType getElementType() {
    if (myNode == null) return myElementType;
    IElementType type = myNode.getElementType();
    if (!(type instanceof IStubElementType)) throw new AssertionError("Not a stub type: " + type + " in " + getClass());
    return (IStubElementType)type;
  }

  @Override
  public PsiFile getContainingFile() {
    return super.getContainingFile();
  }

  @Override
  public boolean isValid() {
    return myNode != null && super.isValid();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getElementType() + ")";
  }
}
