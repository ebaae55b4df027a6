/*
 * Holds a non-null list of import declarations and declares addImport, which returns the new
 * import spec, never null.
 */
package com.selradex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoImportList extends GoCompositeElement {
  @NotNull
  List<GoImportDeclaration> getImportDeclarationList();

  @NotNull
  GoImportSpec addImport(@NotNull String packagePath, @Nullable String alias);
}
