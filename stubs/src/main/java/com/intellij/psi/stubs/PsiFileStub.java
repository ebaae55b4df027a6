// Stand-in for the host platform: the root stub of a file.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IStubFileElementType;

public interface PsiFileStub<T extends PsiFile> extends StubElement<T> {
  PsiFileStub[] EMPTY_ARRAY = new PsiFileStub[0];

  IStubFileElementType getType();
}
