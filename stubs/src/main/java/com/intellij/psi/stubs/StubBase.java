// Stand-in for the host platform: the base of stubs; a stub knows its parent, children and the PSI it was built from.
package com.intellij.psi.stubs;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public abstract class StubBase<T extends PsiElement> extends UserDataHolderBase implements StubElement<T> {
  private final StubElement myParent;
  private final IStubElementType myElementType;
  private final List<StubElement> myChildren = new ArrayList<>();
  private volatile T myPsi;

  @SuppressWarnings("unchecked")
  protected StubBase(@Nullable StubElement parent, IStubElementType elementType) {
    myParent = parent;
    myElementType = elementType;
    if (parent instanceof StubBase) ((StubBase<?>)parent).myChildren.add(this);
  }

  @Override
  public StubElement getParentStub() {
    return myParent;
  }

  @Override
  public IStubElementType getStubType() {
    return myElementType;
  }

  @NotNull
  @Override
  public List<StubElement> getChildrenStubs() {
    return myChildren;
  }

  @Nullable
  @Override
  @SuppressWarnings("unchecked")
  public <P extends PsiElement, S extends StubElement<P>> S findChildStubByType(@NotNull IStubElementType<S, P> elementType) {
    for (StubElement child : myChildren) {
      if (child.getStubType() == elementType) return (S)child;
    }
    return null;
  }

  /** The PSI element this stub was built from. */
  @Override
  public T getPsi() {
    return myPsi;
  }

  public void setPsi(@NotNull T psi) {
    myPsi = psi;
  }

  @NotNull
  @Override
  @SuppressWarnings("unchecked")
  public <E extends PsiElement> E[] getChildrenByType(@NotNull IElementType elementType, @NotNull E[] array) {
    List<E> result = new ArrayList<>();
    for (StubElement child : myChildren) {
      if (child.getStubType() == elementType) result.add((E)child.getPsi());
    }
    return result.toArray((E[])Array.newInstance(array.getClass().getComponentType(), result.size()));
  }

  @NotNull
  @Override
  @SuppressWarnings("unchecked")
  public <E extends PsiElement> E[] getChildrenByType(@NotNull IElementType elementType, @NotNull ArrayFactory<? extends E> f) {
    List<E> result = new ArrayList<>();
    for (StubElement child : myChildren) {
      if (child.getStubType() == elementType) result.add((E)child.getPsi());
    }
    return result.toArray((E[])f.create(result.size()));
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }
}
