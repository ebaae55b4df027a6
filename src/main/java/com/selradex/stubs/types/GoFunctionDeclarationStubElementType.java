/*
 * Builds, stores and restores the stub of a top-level function, holding its name and its arity as
 * computed by GoPsiImplUtil.getArity. serialize writes the name then the arity, and deserialize
 * must read them in that same order.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.impl.GoFunctionDeclarationImpl;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.stubs.GoFunctionDeclarationStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class GoFunctionDeclarationStubElementType extends GoStubElementType<GoFunctionDeclarationStub, GoFunctionDeclaration> {
  public GoFunctionDeclarationStubElementType(@NotNull @NonNls String name) {
    super(name);
  }

  @Override
  public GoFunctionDeclaration createPsi(@NotNull GoFunctionDeclarationStub stub) {
    return new GoFunctionDeclarationImpl(stub, this);
  }

  @NotNull
  @Override
  public GoFunctionDeclarationStub createStub(@NotNull GoFunctionDeclaration psi, StubElement parentStub) {
    // The arity is computed once here from the parsed declaration, so later readers of the stub
    // need no PSI.
    return new GoFunctionDeclarationStub(parentStub, this, psi.getName(), GoPsiImplUtil.getArity(psi));
  }

  @Override
  public void serialize(@NotNull GoFunctionDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(stub.getName());
    // The arity goes after the name; reading them in the other order would mix up a name and a
    // count.
    dataStream.writeVarInt(stub.getArity());
  }

  @NotNull
  @Override
  public GoFunctionDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new GoFunctionDeclarationStub(parentStub, this, dataStream.readNameString(), dataStream.readVarInt());
  }
}
