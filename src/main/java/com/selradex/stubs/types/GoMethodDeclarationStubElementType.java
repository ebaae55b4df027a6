/*
 * Builds, stores, restores and indexes the stubs of method declarations, each holding name,
 * receiver type name and arity. createStub takes all three from the parsed method, serialize and
 * deserialize move them in the order name, type, arity, and indexStub feeds the method and
 * fingerprint indexes from the stub alone.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.impl.GoMethodDeclarationImpl;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.stubs.GoFileStub;
import com.selradex.stubs.GoMethodDeclarationStub;
import com.selradex.stubs.index.GoMethodFingerprintIndex;
import com.selradex.stubs.index.GoMethodIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Methods are indexed under their receiver type ("pkg.T" in the method index) and under their name
 * and number of parameters ("Close/0" in the fingerprint index).
 */
public class GoMethodDeclarationStubElementType extends GoStubElementType<GoMethodDeclarationStub, GoMethodDeclaration> {
  public GoMethodDeclarationStubElementType(@NotNull @NonNls String name) {
    super(name);
  }

  @Override
  public GoMethodDeclaration createPsi(@NotNull GoMethodDeclarationStub stub) {
    return new GoMethodDeclarationImpl(stub, this);
  }

  @NotNull
  @Override
  public GoMethodDeclarationStub createStub(@NotNull GoMethodDeclaration psi, StubElement parentStub) {
    return new GoMethodDeclarationStub(parentStub, this, psi.getName(), GoPsiImplUtil.getReceiverTypeName(psi), GoPsiImplUtil.getArity(psi));
  }

  @Override
  public void serialize(@NotNull GoMethodDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(stub.getName());
    dataStream.writeName(stub.getTypeName());
    dataStream.writeVarInt(stub.getArity());
  }

  @NotNull
  @Override
  public GoMethodDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new GoMethodDeclarationStub(parentStub, this, dataStream.readNameString(), dataStream.readNameString(), dataStream.readVarInt());
  }

  @Override
  public void indexStub(@NotNull GoMethodDeclarationStub stub, @NotNull IndexSink sink) {
    String typeName = stub.getTypeName();
    // Methods whose receiver type name is null or empty get no method-index entry but may still
    // get a fingerprint entry.
    if (typeName != null && !typeName.isEmpty()) {
      // The package name lives on the file stub, so it is found by walking up parent stubs;
      // without a file stub the key is built with a null package.
      GoFileStub fileStub = findParentStub(stub, GoFileStub.class);
      String packageName = fileStub != null ? fileStub.getPackageName() : null;
      sink.occurrence(GoMethodIndex.KEY, GoPsiImplUtil.getFqn(packageName, typeName));
    }
    String name = stub.getName();
    if (name != null && !name.isEmpty()) {
      // The key joins name and arity with a slash, so Read with arity 1 gives "Read/1".
      sink.occurrence(GoMethodFingerprintIndex.KEY, name + "/" + stub.getArity());
    }
  }
}
