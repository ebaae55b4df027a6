// Stand-in for the host platform: the base of file root element types with stubs.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import com.intellij.psi.stubs.PsiFileStub;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class StubFileElementType<T extends PsiFileStub> extends IFileElementType {
  public StubFileElementType(@Nullable Language language) {
    super(language);
  }

  public StubFileElementType(@NotNull String debugName, @Nullable Language language) {
    super(debugName, language);
  }
}
