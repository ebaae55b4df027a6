/*
 * Stub of a type parameter definition; it adds nothing to GoNamedStub, which keeps the possibly
 * null name passed here.
 */
package com.selradex.stubs;

import com.selradex.psi.GoTypeParamDefinition;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

public class GoTypeParamDefinitionStub extends GoNamedStub<GoTypeParamDefinition> {
  public GoTypeParamDefinitionStub(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType, name);
  }
}
