/*
 * Stub of a method receiver; the name, which may be null, is kept by GoNamedStub.
 */
package com.selradex.stubs;

import com.selradex.psi.GoReceiver;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

public class GoReceiverStub extends GoNamedStub<GoReceiver> {
  public GoReceiverStub(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType, name);
  }
}
