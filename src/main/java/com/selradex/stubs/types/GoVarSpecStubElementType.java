/*
 * Stub element type for var specs whose stub carries no data. createStub and deserialize both
 * build an empty stub under the parent, serialize writes nothing, and createPsi delegates to the
 * factory given at construction.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoVarSpec;
import com.selradex.stubs.GoVarSpecStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Stub element type of var specs and of the nodes that extend them (:= declarations, range clauses,
 * receive statements); only top-level var specs end up with a stub.
 */
public class GoVarSpecStubElementType extends GoStubElementType<GoVarSpecStub, GoVarSpec> {
  public interface PsiFactory {
    GoVarSpec create(GoVarSpecStub stub, IStubElementType type);
  }

  @NotNull private final PsiFactory myPsiFactory;

  public GoVarSpecStubElementType(@NotNull @NonNls String name, @NotNull PsiFactory psiFactory) {
    super(name);
    myPsiFactory = psiFactory;
  }

  @Override
  public GoVarSpec createPsi(@NotNull GoVarSpecStub stub) {
    return myPsiFactory.create(stub, this);
  }

  @NotNull
  @Override
  public GoVarSpecStub createStub(@NotNull GoVarSpec psi, StubElement parentStub) {
    // Nothing from the PSI is copied; the stub only records where the spec sits in the stub tree.
    return new GoVarSpecStub(parentStub, this);
  }

  /**
   * Writes no bytes, matching deserialize, which reads none. A field added to the stub needs both
   * sides changed together.
   */
  @Override
  public void serialize(@NotNull GoVarSpecStub stub, @NotNull StubOutputStream dataStream) {
  }

  @NotNull
  @Override
  public GoVarSpecStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) {
    return new GoVarSpecStub(parentStub, this);
  }
}
