/*
 * Builds stubs for type nodes that keep only the node's source text, writes that text as one UTF
 * string and reads it back. A stub becomes PSI through a factory passed in, so one class serves
 * several type node kinds with the same stub layout.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoType;
import com.selradex.stubs.GoTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Stub element type of all type nodes; the stub keeps the type's text.
 */
public class GoTypeStubElementType extends GoStubElementType<GoTypeStub, GoType> {
  public interface PsiFactory {
    GoType create(GoTypeStub stub, IStubElementType type);
  }

  /**
   * Set per instance, so each registered type node kind gets its own PSI class from the same stub
   * layout.
   */
  @NotNull private final PsiFactory myPsiFactory;

  public GoTypeStubElementType(@NotNull @NonNls String debugName, @NotNull PsiFactory psiFactory) {
    super(debugName);
    myPsiFactory = psiFactory;
  }

  @Override
  public GoType createPsi(@NotNull GoTypeStub stub) {
    return myPsiFactory.create(stub, this);
  }

  @NotNull
  @Override
  public GoTypeStub createStub(@NotNull GoType psi, StubElement parentStub) {
    // The stored text is the whole text of the type node as written, so two spellings of one type
    // give different stubs.
    return new GoTypeStub(parentStub, this, psi.getText());
  }

  @Override
  public void serialize(@NotNull GoTypeStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeUTFFast(stub.getText());
  }

  @NotNull
  @Override
  public GoTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new GoTypeStub(parentStub, this, dataStream.readUTFFast());
  }
}
