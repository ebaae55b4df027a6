package com.selradex.psi.impl.imports;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.ResolveState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extension point that finds the directory of an import path the plug-in's own lookup (the SDK's
 * sources, the vendor directories, the project's go.mod module, GOPATH) does not know.
 */
public interface GoImportResolver {
  ExtensionPointName<GoImportResolver> EP_NAME = ExtensionPointName.create("com.selradex.importResolver");

  /**
   * The directory of the package the path names, or null when this resolver does not know it.
   *
   * @param resolveState may hold the element the import is resolved from (GoPsiImplUtil.CONTEXT)
   */
  @Nullable
  PsiDirectory resolve(@NotNull String importPath, @NotNull Project project, @Nullable Module module, @Nullable ResolveState resolveState);
}
