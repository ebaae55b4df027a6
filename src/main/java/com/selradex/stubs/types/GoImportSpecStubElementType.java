/*
 * Builds, stores and restores the stub of an import spec: its alias, its path and whether it is a
 * dot import. The three values are written in a fixed order and deserialize reads them in the same
 * order into the constructor.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoImportSpec;
import com.selradex.psi.impl.GoImportSpecImpl;
import com.selradex.stubs.GoImportSpecStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class GoImportSpecStubElementType extends GoStubElementType<GoImportSpecStub, GoImportSpec> {
  public GoImportSpecStubElementType(@NotNull @NonNls String name) {
    super(name);
  }

  @Override
  public GoImportSpec createPsi(@NotNull GoImportSpecStub stub) {
    return new GoImportSpecImpl(stub, this);
  }

  @NotNull
  @Override
  public GoImportSpecStub createStub(@NotNull GoImportSpec psi, StubElement parentStub) {
    return new GoImportSpecStub(parentStub, this, psi.getAlias(), psi.getPath(), psi.isDot());
  }

  @Override
  public void serialize(@NotNull GoImportSpecStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(stub.getAlias());
    // The path is written with writeUTFFast rather than through writeName, so only readUTFFast can
    // read it back.
    dataStream.writeUTFFast(stub.getPath());
    dataStream.writeBoolean(stub.isDot());
  }

  @NotNull
  @Override
  public GoImportSpecStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Java evaluates arguments left to right, so the reads happen in the alias, path, dot order
    // the writes used.
    return new GoImportSpecStub(parentStub, this, dataStream.readNameString(), dataStream.readUTFFast(), dataStream.readBoolean());
  }
}
