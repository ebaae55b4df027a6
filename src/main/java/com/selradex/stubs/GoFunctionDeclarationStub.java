/*
 * Stub for a GoFunctionDeclaration that adds the arity, an int fixed at construction, to the name
 * kept by GoNamedStub.
 */
package com.selradex.stubs;

import com.selradex.psi.GoFunctionDeclaration;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

public class GoFunctionDeclarationStub extends GoNamedStub<GoFunctionDeclaration> {
  /**
   * Stored as given, without a range check.
   */
  private final int myArity;

  public GoFunctionDeclarationStub(StubElement parent, IStubElementType elementType, @Nullable String name, int arity) {
    super(parent, elementType, name);
    myArity = arity;
  }

  public int getArity() {
    return myArity;
  }
}
