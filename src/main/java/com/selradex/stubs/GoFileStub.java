/*
 * Root stub of a GoFile holding two nullable strings, the package name and the build flags, fixed
 * at construction and read back through plain getters.
 */
package com.selradex.stubs;

import com.selradex.psi.GoFile;
import com.intellij.psi.stubs.PsiFileStubImpl;

import org.jetbrains.annotations.Nullable;

/**
 * Root of a Go file's stub tree: keeps the package name and the build constraint line.
 */
public class GoFileStub extends PsiFileStubImpl<GoFile> {
  @Nullable private final String myPackageName;
  @Nullable private final String myBuildFlags;

  public GoFileStub(@Nullable GoFile file) {
    // Reads both values from the file itself; a null file gives a stub with both values null.
    this(file, file != null ? file.getPackageName() : null, file != null ? file.getBuildFlags() : null);
  }

  public GoFileStub(@Nullable GoFile file, @Nullable String packageName, @Nullable String buildFlags) {
    super(file);
    myPackageName = packageName;
    myBuildFlags = buildFlags;
  }

  @Nullable
  public String getPackageName() {
    return myPackageName;
  }

  @Nullable
  public String getBuildFlags() {
    return myBuildFlags;
  }
}
