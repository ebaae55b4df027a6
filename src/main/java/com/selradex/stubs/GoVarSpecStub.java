package com.selradex.stubs;

import com.selradex.psi.GoVarSpec;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub of a var spec (also of := declarations, range clauses and receive statements, which never get one outside a body).
 */
public class GoVarSpecStub extends StubBase<GoVarSpec> {
  public GoVarSpecStub(StubElement parent, IStubElementType elementType) {
    super(parent, elementType);
  }
}
