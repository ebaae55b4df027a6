// Stand-in for the host platform: writes and reads stubs of one type.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

public interface StubSerializer<T extends StubElement> {

  void serialize(@NotNull T stub, @NotNull StubOutputStream dataStream) throws IOException;

  @NotNull
  T deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException;

  void indexStub(@NotNull T stub, @NotNull IndexSink sink);
}
