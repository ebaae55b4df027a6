/*
 * Registers a string-keyed stub index from a key string to GoTypeSpec elements; find returns every
 * spec stored under one key within the given scope.
 */
package com.selradex.stubs.index;

import com.selradex.psi.GoTypeSpec;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class GoTypeSpecInheritanceIndex extends StringStubIndexExtension<GoTypeSpec> {
  @NotNull public static final StubIndexKey<String, GoTypeSpec> KEY = StubIndexKey.createIndexKey("go.type.spec.inheritance");

  /**
   * Raising this number makes the platform rebuild the index, so it must change whenever the
   * stored keys or stubs change.
   */
  @Override
  public int getVersion() {
    return 63;
  }

  @NotNull
  @Override
  public StubIndexKey<String, GoTypeSpec> getKey() {
    return KEY;
  }

  public static Collection<GoTypeSpec> find(@NotNull String name, @NotNull Project project, GlobalSearchScope scope) {
    return StubIndex.getElements(KEY, name, project, scope, GoTypeSpec.class);
  }
}
