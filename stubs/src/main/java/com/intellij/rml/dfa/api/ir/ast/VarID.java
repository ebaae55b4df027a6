// Stand-in for the host's DFA engine: a variable of the IR, by its attribute.
package com.intellij.rml.dfa.api.ir.ast;

import com.intellij.rml.dfa.atttributes.Attribute;
import org.jetbrains.annotations.NotNull;

public final class VarID {
  private final Attribute myId;

  public VarID(@NotNull Attribute id) {
    myId = id;
  }

  @NotNull
  public Attribute getId() {
    return myId;
  }

  public void accept(@NotNull IrVisitor visitor) {
    visitor.visitVarID(this);
  }

  @Override
  public String toString() {
    return myId.toString();
  }
}
