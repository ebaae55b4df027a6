// Stand-in for the host platform: the base of stubs; a stub knows its parent, children and the PSI it was built from.
package com.intellij.psi.stubs;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

  /** The PSI element this stub was built from. */
  @Override
  public T getPsi() {
    return myPsi;
  }

  public void setPsi(@NotNull T psi) {
    myPsi = psi;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }
}
