package com.selradex.stubs;

import com.selradex.psi.GoConstSpec;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

/**
 * Stub of one const spec; keeps the text of its value list, so the values can be shown without the tree.
 */
public class GoConstSpecStub extends StubBase<GoConstSpec> {
  @Nullable private final String myExpressionsText;

  public GoConstSpecStub(StubElement parent, IStubElementType elementType, @Nullable String expressionsText) {
    super(parent, elementType);
    myExpressionsText = expressionsText;
  }

  @Nullable
  public String getExpressionsText() {
    return myExpressionsText;
  }
}
