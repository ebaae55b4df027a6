package com.selradex.stubs;

import com.selradex.psi.GoType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;

/**
 * Stub of a type node; keeps the type's text, which is enough to present it.
 */
public class GoTypeStub extends StubBase<GoType> {
  @NotNull private final String myText;

  public GoTypeStub(StubElement parent, IStubElementType elementType, @NotNull String text) {
    super(parent, elementType);
    myText = text;
  }

  @NotNull
  public String getText() {
    return myText;
  }

  @Override
  public String toString() {
    return "GoTypeStub: " + myText;
  }
}
