package com.selradex.stubs;

import com.selradex.psi.GoMethodDeclaration;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

/**
 * Stub of a method declaration: name, number of parameters and the base name of the receiver type
 * (T for both func (t T) and func (t *T)).
 */
public class GoMethodDeclarationStub extends GoNamedStub<GoMethodDeclaration> {
  @Nullable private final String myTypeName;
  private final int myArity;

  public GoMethodDeclarationStub(StubElement parent, IStubElementType elementType, @Nullable String name, @Nullable String typeName, int arity) {
    super(parent, elementType, name);
    myTypeName = typeName;
    myArity = arity;
  }

  @Nullable
  public String getTypeName() {
    return myTypeName;
  }

  public int getArity() {
    return myArity;
  }
}
