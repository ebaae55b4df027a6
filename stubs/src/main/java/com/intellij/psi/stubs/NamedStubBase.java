// Stand-in for the host platform: the base of stubs with a name.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.Nullable;

public abstract class NamedStubBase<T extends PsiNamedElement> extends StubBase<T> implements NamedStub<T> {
  private final String myName;

  protected NamedStubBase(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType);
    myName = name;
  }

  @Nullable
  @Override
  public String getName() {
    return myName;
  }
}
