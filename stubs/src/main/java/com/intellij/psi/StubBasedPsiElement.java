// Stand-in for the host platform: a PSI element that may be backed by a stub.
package com.intellij.psi;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.annotations.Nullable;

public interface StubBasedPsiElement<Stub extends StubElement> extends PsiElement {
  IStubElementType getElementType();

  @Nullable
  Stub getStub();
}
