/*
 * Declares an extension point whose implementations build a GoPackage either from a single Go file
 * or from a directory plus package name; each variant may return null when it yields no package.
 */
package com.selradex.project;

import com.selradex.psi.GoFile;
import com.selradex.psi.impl.GoPackage;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoPackageFactory {
  ExtensionPointName<GoPackageFactory> EP_NAME = ExtensionPointName.create("com.selradex.packageFactory");

  @Nullable
  GoPackage createPackage(@NotNull GoFile file);

  @Nullable
  GoPackage createPackage(@NotNull PsiDirectory dir, @NotNull String packageName);

  @Nullable
  GoPackage createPackage(@NotNull PsiDirectory dir, @NotNull String packageName, boolean firstFileMode);
}
