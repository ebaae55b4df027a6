/*
 * Builds, stores and restores the stub of a const spec, whose only data is the text of its value
 * expressions joined into one string. createStub makes the text from the parsed spec, serialize
 * writes it as a name, and deserialize reads it back into a new stub.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoConstSpec;
import com.selradex.psi.GoExpression;
import com.selradex.psi.impl.GoConstSpecImpl;
import com.selradex.stubs.GoConstSpecStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class GoConstSpecStubElementType extends GoStubElementType<GoConstSpecStub, GoConstSpec> {
  public GoConstSpecStubElementType(@NotNull @NonNls String name) {
    super(name);
  }

  @Override
  public GoConstSpec createPsi(@NotNull GoConstSpecStub stub) {
    return new GoConstSpecImpl(stub, this);
  }

  @NotNull
  @Override
  public GoConstSpecStub createStub(@NotNull GoConstSpec psi, StubElement parentStub) {
    List<GoExpression> expressions = psi.getExpressionList();
    StringBuilder text = new StringBuilder();
    for (GoExpression expression : expressions) {
      // The separator goes before every expression but the first, so the expressions x and y+1
      // give "x, y+1" with no trailing comma.
      if (text.length() > 0) text.append(", ");
      text.append(expression.getText());
    }
    // A spec with no expressions stores null rather than an empty string.
    return new GoConstSpecStub(parentStub, this, expressions.isEmpty() ? null : text.toString());
  }

  @Override
  public void serialize(@NotNull GoConstSpecStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(stub.getExpressionsText());
  }

  @NotNull
  @Override
  public GoConstSpecStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new GoConstSpecStub(parentStub, this, dataStream.readNameString());
  }
}
