/*
 * Stub of a parameter declaration that records only whether it is variadic;
 * GoParameterDeclarationStubElementType fills the flag from the parsed declaration and writes it
 * as one boolean.
 */
package com.selradex.stubs;

import com.selradex.psi.GoParameterDeclaration;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class GoParameterDeclarationStub extends StubBase<GoParameterDeclaration> {
  private final boolean myVariadic;

  public GoParameterDeclarationStub(StubElement parent, IStubElementType elementType, boolean variadic) {
    super(parent, elementType);
    myVariadic = variadic;
  }

  /**
   * True for the last parameter written with "...".
   */
  public boolean isVariadic() {
    return myVariadic;
  }
}
