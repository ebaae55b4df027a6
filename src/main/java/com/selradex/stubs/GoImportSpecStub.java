package com.selradex.stubs;

import com.selradex.psi.GoImportSpec;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stub of one import spec; the name is the alias ("." for a dot import), the path is unquoted.
 */
public class GoImportSpecStub extends GoNamedStub<GoImportSpec> {
  @NotNull private final String myPath;
  private final boolean myDot;

  public GoImportSpecStub(StubElement parent, IStubElementType elementType, @Nullable String alias, @NotNull String path, boolean isDot) {
    super(parent, elementType, alias);
    myPath = path;
    myDot = isDot;
  }

  @Nullable
  public String getAlias() {
    return getName();
  }

  @NotNull
  public String getPath() {
    return myPath;
  }

  public boolean isDot() {
    return myDot;
  }
}
