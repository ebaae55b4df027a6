/*
 * Stub for a GoFieldDeclaration that carries one extra string, the tag text, fixed at
 * construction.
 */
package com.selradex.stubs;

import com.selradex.psi.GoFieldDeclaration;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

/**
 * Stub of one struct field declaration; keeps the tag text.
 */
public class GoFieldDeclarationStub extends StubBase<GoFieldDeclaration> {
  /**
   * May be null and is stored as given, so readers must check it.
   */
  @Nullable private final String myTagText;

  public GoFieldDeclarationStub(StubElement parent, IStubElementType elementType, @Nullable String tagText) {
    super(parent, elementType);
    myTagText = tagText;
  }

  @Nullable
  public String getTagText() {
    return myTagText;
  }
}
