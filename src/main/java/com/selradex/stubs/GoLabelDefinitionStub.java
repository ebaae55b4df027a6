/*
 * Stub for a GoLabelDefinition keeping only its nullable name through GoNamedStub, which also
 * derives isPublic from it.
 */
package com.selradex.stubs;

import com.selradex.psi.GoLabelDefinition;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

public class GoLabelDefinitionStub extends GoNamedStub<GoLabelDefinition> {
  public GoLabelDefinitionStub(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType, name);
  }
}
