/*
 * Bridges Go type spec PSI and its stub. createStub collects the name, the alias flag, the base
 * type name and the embedded type names, and serialize and deserialize move those values through
 * the stub stream in one fixed order. indexStub feeds the two name indexes from the stub alone,
 * without touching PSI. createPsi wraps a stub, whether freshly built or read back from disk, into
 * a GoTypeSpecImpl, so the same stub fields serve both the tree and the indexes.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoTypeSpecImpl;
import com.selradex.stubs.GoTypeSpecStub;
import com.selradex.stubs.index.GoTypeAliasIndex;
import com.selradex.stubs.index.GoTypeSpecInheritanceIndex;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Type specs are indexed by the names they derive from: "type A B" and "type A = B" under B in the
 * alias index, a struct embedding B under B in the type-spec inheritance index.
 */
public class GoTypeSpecStubElementType extends GoStubElementType<GoTypeSpecStub, GoTypeSpec> {
  public GoTypeSpecStubElementType(@NotNull @NonNls String name) {
    super(name);
  }

  @Override
  public GoTypeSpec createPsi(@NotNull GoTypeSpecStub stub) {
    return new GoTypeSpecImpl(stub, this);
  }

  @NotNull
  @Override
  public GoTypeSpecStub createStub(@NotNull GoTypeSpec psi, StubElement parentStub) {
    return new GoTypeSpecStub(parentStub, this, psi.getName(), psi.isTypeAlias(), GoPsiImplUtil.getBaseTypeName(psi),
                              GoPsiImplUtil.getEmbeddedTypeNames(psi));
  }

  @Override
  public void serialize(@NotNull GoTypeSpecStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // The write order (name, alias flag, base name, count, embedded names) must match deserialize
    // exactly. A new field has to be added at the same position on both sides, or every later read
    // is shifted.
    dataStream.writeName(stub.getName());
    dataStream.writeBoolean(stub.isAlias());
    dataStream.writeName(stub.getBaseTypeName());
    List<String> embedded = stub.getEmbeddedTypeNames();
    dataStream.writeVarInt(embedded.size());
    for (String name : embedded) {
      dataStream.writeName(name);
    }
  }

  @NotNull
  @Override
  public GoTypeSpecStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    String name = dataStream.readNameString();
    boolean alias = dataStream.readBoolean();
    String baseTypeName = dataStream.readNameString();
    // The count written first tells how many names follow, so a spec with no embedded types writes
    // 0 and reads back an empty list.
    int size = dataStream.readVarInt();
    List<String> embedded = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      embedded.add(dataStream.readNameString());
    }
    return new GoTypeSpecStub(parentStub, this, name, alias, baseTypeName, embedded);
  }

  @Override
  public void indexStub(@NotNull GoTypeSpecStub stub, @NotNull IndexSink sink) {
    String baseTypeName = stub.getBaseTypeName();
    // A spec with no base type name adds nothing to the alias index; each embedded name below
    // still gets its own entry.
    if (baseTypeName != null) {
      sink.occurrence(GoTypeAliasIndex.KEY, baseTypeName);
    }
    for (String name : stub.getEmbeddedTypeNames()) {
      sink.occurrence(GoTypeSpecInheritanceIndex.KEY, name);
    }
  }
}
