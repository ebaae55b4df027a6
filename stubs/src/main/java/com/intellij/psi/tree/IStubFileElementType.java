// Stand-in for the host platform: the element type of a file root that has stubs.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.DefaultStubBuilder;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubBuilder;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.stubs.StubSerializer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;

public class IStubFileElementType<T extends PsiFileStub> extends StubFileElementType<T> implements StubSerializer<T> {
  public IStubFileElementType(@Nullable Language language) {
    super(language);
  }

  public IStubFileElementType(@NotNull String debugName, @Nullable Language language) {
    super(debugName, language);
  }

  public StubBuilder getBuilder() {
    return new DefaultStubBuilder();
  }

  @Override
  public void serialize(@NotNull T stub, @NotNull StubOutputStream dataStream) throws IOException {
  }

  @SuppressWarnings("unchecked")
  @NotNull
  @Override
  public T deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return (T)new com.intellij.psi.stubs.PsiFileStubImpl<PsiFile>(null);
  }

  @Override
  public void indexStub(@NotNull T stub, @NotNull IndexSink sink) {
  }
}
