/*
 * Builds, stores and restores the stub of a parameter declaration, whose only data is whether it
 * is variadic. The flag comes from the parsed declaration in createStub, is written as a single
 * boolean and read back the same way, so the serialized form is one boolean per declaration.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoParameterDeclaration;
import com.selradex.psi.impl.GoParameterDeclarationImpl;
import com.selradex.stubs.GoParameterDeclarationStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class GoParameterDeclarationStubElementType extends GoStubElementType<GoParameterDeclarationStub, GoParameterDeclaration> {
  public GoParameterDeclarationStubElementType(@NotNull @NonNls String name) {
    super(name);
  }

  @Override
  public GoParameterDeclaration createPsi(@NotNull GoParameterDeclarationStub stub) {
    return new GoParameterDeclarationImpl(stub, this);
  }

  @NotNull
  @Override
  public GoParameterDeclarationStub createStub(@NotNull GoParameterDeclaration psi, StubElement parentStub) {
    return new GoParameterDeclarationStub(parentStub, this, psi.isVariadic());
  }

  @Override
  public void serialize(@NotNull GoParameterDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // serialize and deserialize must each handle exactly this one boolean; adding a field means
    // changing both in the same order.
    dataStream.writeBoolean(stub.isVariadic());
  }

  @NotNull
  @Override
  public GoParameterDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new GoParameterDeclarationStub(parentStub, this, dataStream.readBoolean());
  }
}
