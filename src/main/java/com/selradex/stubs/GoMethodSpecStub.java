package com.selradex.stubs;

import com.selradex.psi.GoMethodSpec;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

/**
 * Stub of an interface element: a method (name and number of parameters) or an embedded interface
 * (no name; the embedded type's name is kept instead).
 */
public class GoMethodSpecStub extends GoNamedStub<GoMethodSpec> {
  private final int myArity;
  @Nullable private final String myEmbeddedTypeName;

  public GoMethodSpecStub(StubElement parent, IStubElementType elementType, @Nullable String name, int arity, @Nullable String embeddedTypeName) {
    super(parent, elementType, name);
    myArity = arity;
    myEmbeddedTypeName = embeddedTypeName;
  }

  public int getArity() {
    return myArity;
  }

  @Nullable
  public String getEmbeddedTypeName() {
    return myEmbeddedTypeName;
  }
}
