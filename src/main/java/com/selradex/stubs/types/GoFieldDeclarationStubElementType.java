/*
 * Builds, stores and restores the stub of a struct field declaration, which keeps only the field's
 * tag text. createStub reads the tag from the parsed declaration, serialize writes it with
 * writeName and deserialize reads it back with readNameString, so both ends use the same encoding.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoFieldDeclaration;
import com.selradex.psi.impl.GoFieldDeclarationImpl;
import com.selradex.stubs.GoFieldDeclarationStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class GoFieldDeclarationStubElementType extends GoStubElementType<GoFieldDeclarationStub, GoFieldDeclaration> {
  public GoFieldDeclarationStubElementType(@NotNull @NonNls String name) {
    super(name);
  }

  @Override
  public GoFieldDeclaration createPsi(@NotNull GoFieldDeclarationStub stub) {
    return new GoFieldDeclarationImpl(stub, this);
  }

  @NotNull
  @Override
  public GoFieldDeclarationStub createStub(@NotNull GoFieldDeclaration psi, StubElement parentStub) {
    return new GoFieldDeclarationStub(parentStub, this, psi.getTagText());
  }

  @Override
  public void serialize(@NotNull GoFieldDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // writeName and readNameString both allow null, so if getTagText gives null for a field
    // without a tag, the stub comes back with null.
    dataStream.writeName(stub.getTagText());
  }

  @NotNull
  @Override
  public GoFieldDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new GoFieldDeclarationStub(parentStub, this, dataStream.readNameString());
  }
}
