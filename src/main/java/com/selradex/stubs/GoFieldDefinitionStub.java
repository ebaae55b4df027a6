/*
 * Stub for a GoFieldDefinition holding only its nullable name, kept by GoNamedStub, which also
 * derives isPublic from it.
 */
package com.selradex.stubs;

import com.selradex.psi.GoFieldDefinition;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

public class GoFieldDefinitionStub extends GoNamedStub<GoFieldDefinition> {
  public GoFieldDefinitionStub(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType, name);
  }
}
