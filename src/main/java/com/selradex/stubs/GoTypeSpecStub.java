package com.selradex.stubs;

import com.selradex.psi.GoTypeSpec;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stub of a type spec. Besides the name it keeps what the inheritance indexes need: the name of the
 * type this one is declared as (type A B, type A = B) and the names of the types a struct embeds.
 */
public class GoTypeSpecStub extends GoNamedStub<GoTypeSpec> {
  private final boolean myAlias;
  @Nullable private final String myBaseTypeName;
  @NotNull private final List<String> myEmbeddedTypeNames;

  public GoTypeSpecStub(StubElement parent,
                        IStubElementType elementType,
                        @Nullable String name,
                        boolean isAlias,
                        @Nullable String baseTypeName,
                        @NotNull List<String> embeddedTypeNames) {
    super(parent, elementType, name);
    myAlias = isAlias;
    myBaseTypeName = baseTypeName;
    myEmbeddedTypeNames = embeddedTypeNames;
  }

  public boolean isAlias() {
    return myAlias;
  }

  /**
   * The last identifier of the named type this spec is declared as, or null for a type literal.
   */
  @Nullable
  public String getBaseTypeName() {
    return myBaseTypeName;
  }

  @NotNull
  public List<String> getEmbeddedTypeNames() {
    return myEmbeddedTypeNames;
  }
}
