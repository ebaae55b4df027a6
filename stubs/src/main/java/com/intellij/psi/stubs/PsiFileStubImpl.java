// Stand-in for the host platform: the root stub of a file.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IStubFileElementType;
import org.jetbrains.annotations.Nullable;

public class PsiFileStubImpl<T extends PsiFile> extends StubBase<T> implements PsiFileStub<T> {
  public PsiFileStubImpl(@Nullable T file) {
    super(null, null);
    if (file != null) setPsi(file);
  }

  @Override
  public IStubFileElementType getType() {
    T file = getPsi();
    if (file instanceof PsiFileImpl && ((PsiFileImpl)file).getFileElementType() instanceof IStubFileElementType) {
      return (IStubFileElementType)((PsiFileImpl)file).getFileElementType();
    }
    return null;
  }

  @Override
  public IStubElementType getStubType() {
    return null;
  }
}
