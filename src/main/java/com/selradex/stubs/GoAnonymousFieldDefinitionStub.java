/*
 * Stub for a GoAnonymousFieldDefinition that stores only its nullable name; GoNamedStub keeps the
 * name and derives isPublic from it.
 */
package com.selradex.stubs;

import com.selradex.psi.GoAnonymousFieldDefinition;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

public class GoAnonymousFieldDefinitionStub extends GoNamedStub<GoAnonymousFieldDefinition> {
  public GoAnonymousFieldDefinitionStub(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType, name);
  }
}
