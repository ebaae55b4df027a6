/*
 * Builds, stores, restores and indexes the stubs of interface elements, each holding a name, an
 * arity and an embedded type name. serialize writes name, arity and embedded type name in that
 * order and deserialize reads them back in the same order; indexStub then works from the stub
 * alone.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.impl.GoMethodSpecImpl;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.stubs.GoMethodSpecStub;
import com.selradex.stubs.index.GoMethodSpecFingerprintIndex;
import com.selradex.stubs.index.GoMethodSpecInheritanceIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Interface methods are indexed by name and number of parameters; embedded interfaces by the name
 * of the embedded type, so the interfaces that embed a type can be found.
 */
public class GoMethodSpecStubElementType extends GoStubElementType<GoMethodSpecStub, GoMethodSpec> {
  public GoMethodSpecStubElementType(@NotNull @NonNls String name) {
    super(name);
  }

  @Override
  public GoMethodSpec createPsi(@NotNull GoMethodSpecStub stub) {
    return new GoMethodSpecImpl(stub, this);
  }

  @NotNull
  @Override
  public GoMethodSpecStub createStub(@NotNull GoMethodSpec psi, StubElement parentStub) {
    // The embedded type name is the identifier text of the spec's type reference, and it is what
    // the inheritance index is keyed on.
    String embeddedTypeName = GoPsiImplUtil.getIdentifierText(psi.getTypeReferenceExpression());
    return new GoMethodSpecStub(parentStub, this, psi.getName(), GoPsiImplUtil.getArity(psi), embeddedTypeName);
  }

  @Override
  public void serialize(@NotNull GoMethodSpecStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(stub.getName());
    dataStream.writeVarInt(stub.getArity());
    dataStream.writeName(stub.getEmbeddedTypeName());
  }

  @NotNull
  @Override
  public GoMethodSpecStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new GoMethodSpecStub(parentStub, this, dataStream.readNameString(), dataStream.readVarInt(), dataStream.readNameString());
  }

  @Override
  public void indexStub(@NotNull GoMethodSpecStub stub, @NotNull IndexSink sink) {
    String name = stub.getName();
    // A null or empty name adds no fingerprint entry; Write with arity 2 gives the key "Write/2".
    if (name != null && !name.isEmpty()) {
      sink.occurrence(GoMethodSpecFingerprintIndex.KEY, name + "/" + stub.getArity());
    }
    String embeddedTypeName = stub.getEmbeddedTypeName();
    // The inheritance key is the bare embedded name with no package, unlike the method index, so
    // same-named types from different packages share a key.
    if (embeddedTypeName != null && !embeddedTypeName.isEmpty()) {
      sink.occurrence(GoMethodSpecInheritanceIndex.KEY, embeddedTypeName);
    }
  }
}
