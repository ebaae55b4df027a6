/*
 * Stub of a package clause that carries only its name, which may be null.
 */
package com.selradex.stubs;

import com.selradex.psi.GoPackageClause;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

public class GoPackageClauseStub extends StubBase<GoPackageClause> {
  @Nullable private final String myName;

  public GoPackageClauseStub(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType);
    myName = name;
  }

  @Nullable
  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    // A null name prints as "null", since string concatenation converts it.
    return "GoPackageClauseStub: " + myName;
  }
}
