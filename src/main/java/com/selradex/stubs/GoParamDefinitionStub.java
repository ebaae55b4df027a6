/*
 * Stub of a parameter definition; its name, possibly null, is passed on unchanged to GoNamedStub,
 * which holds it.
 */
package com.selradex.stubs;

import com.selradex.psi.GoParamDefinition;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

public class GoParamDefinitionStub extends GoNamedStub<GoParamDefinition> {
  public GoParamDefinitionStub(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType, name);
  }
}
