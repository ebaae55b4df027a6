/*
 * Stub for a GoConstDefinition with nothing beyond its nullable name, which GoNamedStub stores and
 * uses to decide isPublic.
 */
package com.selradex.stubs;

import com.selradex.psi.GoConstDefinition;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

public class GoConstDefinitionStub extends GoNamedStub<GoConstDefinition> {
  public GoConstDefinitionStub(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType, name);
  }
}
