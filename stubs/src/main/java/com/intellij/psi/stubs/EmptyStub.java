// Stand-in for the host platform: a stub without data.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public class EmptyStub<T extends PsiElement> extends StubBase<T> {
  public EmptyStub(StubElement parent, IStubElementType elementType) {
    super(parent, elementType);
  }
}
