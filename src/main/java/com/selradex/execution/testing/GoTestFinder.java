package com.selradex.execution.testing;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

/**
 * Tells Go test files apart: the go tool takes a file whose name ends in _test.go as a test file.
 */
public final class GoTestFinder {
  private GoTestFinder() {
  }

  public static boolean isTestFile(@Nullable PsiFile file) {
    return file != null && file.getName().endsWith("_test.go");
  }
}
