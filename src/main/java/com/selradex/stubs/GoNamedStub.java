package com.selradex.stubs;

import com.selradex.psi.GoNamedElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.NamedStubBase;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

/**
 * Stub of a named Go element; the name is kept, exportedness follows from it.
 */
public abstract class GoNamedStub<T extends GoNamedElement> extends NamedStubBase<T> {
  public GoNamedStub(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType, name);
  }

  /**
   * Go exports a name whose first character is an upper-case letter.
   */
  public boolean isPublic() {
    String name = getName();
    return name != null && !name.isEmpty() && Character.isUpperCase(name.codePointAt(0));
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ": " + getName();
  }
}
