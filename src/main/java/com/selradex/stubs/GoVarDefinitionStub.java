/*
 * Stub of a var definition; GoNamedStub holds the name, and null is passed through as is.
 */
package com.selradex.stubs;

import com.selradex.psi.GoVarDefinition;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

public class GoVarDefinitionStub extends GoNamedStub<GoVarDefinition> {
  public GoVarDefinitionStub(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType, name);
  }
}
