// Stand-in for the host platform: the base of stub-based PSI elements. The stand-in builds the PSI from the tree only, so getStub() is null and the PSI reads its node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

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

  @Nullable
  public T getGreenStub() {
    return myStub;
  }

  @Override
  public IStubElementType getElementType() {
    if (myNode == null) return myElementType;
    IElementType type = myNode.getElementType();
    if (!(type instanceof IStubElementType)) throw new AssertionError("Not a stub type: " + type + " in " + getClass());
    return (IStubElementType)type;
  }

  @Nullable
  public StubElement getStubOrNull() {
    return myStub;
  }

  @Override
  public PsiFile getContainingFile() {
    return super.getContainingFile();
  }

  public PsiElement getParentByStub() {
    return getParent();
  }

  public PsiElement getParentByTree() {
    return getParent();
  }

  @Nullable
  public <S extends StubElement<?>, Psi extends PsiElement> Psi getStubOrPsiChild(@NotNull IStubElementType<S, Psi> elementType) {
    ASTNode child = getNode().findChildByType(elementType);
    @SuppressWarnings("unchecked") Psi psi = child == null ? null : (Psi)child.getPsi();
    return psi;
  }

  @NotNull
  public <S extends StubElement<?>, Psi extends PsiElement> Psi getRequiredStubOrPsiChild(@NotNull IStubElementType<S, Psi> elementType) {
    Psi child = getStubOrPsiChild(elementType);
    if (child == null) throw new AssertionError("Missing required child of type " + elementType + " in " + getText());
    return child;
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public <S extends StubElement<?>, Psi extends PsiElement> Psi[] getStubOrPsiChildren(@NotNull IStubElementType<S, ? extends Psi> elementType,
                                                                                    @NotNull Psi[] array) {
    List<Psi> result = new ArrayList<>();
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == elementType) result.add((Psi)child.getPsi());
    }
    return result.toArray((Psi[])Array.newInstance(array.getClass().getComponentType(), result.size()));
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public <S extends StubElement<?>, Psi extends PsiElement> Psi[] getStubOrPsiChildren(@NotNull IStubElementType<S, ? extends Psi> elementType,
                                                                                    @NotNull ArrayFactory<? extends Psi> f) {
    List<Psi> result = new ArrayList<>();
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == elementType) result.add((Psi)child.getPsi());
    }
    Psi[] array = (Psi[])f.create(result.size());
    return result.toArray(array);
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public <Psi extends PsiElement> Psi[] getStubOrPsiChildren(@NotNull TokenSet filter, @NotNull Psi[] array) {
    List<Psi> result = new ArrayList<>();
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (filter.contains(child.getElementType())) result.add((Psi)child.getPsi());
    }
    return result.toArray((Psi[])Array.newInstance(array.getClass().getComponentType(), result.size()));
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
