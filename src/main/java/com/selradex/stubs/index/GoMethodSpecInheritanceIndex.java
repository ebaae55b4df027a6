/*
 * Registers a string-keyed stub index from a key string to GoMethodSpec elements, queried through
 * find, which returns every spec stored under one key within the given scope.
 */
package com.selradex.stubs.index;

import com.selradex.psi.GoMethodSpec;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class GoMethodSpecInheritanceIndex extends StringStubIndexExtension<GoMethodSpec> {
  @NotNull public static final StubIndexKey<String, GoMethodSpec> KEY = StubIndexKey.createIndexKey("go.method.spec.inheritance");

  /**
   * Raising this version forces the platform to rebuild this index from scratch.
   */
  @Override
  public int getVersion() {
    return 64;
  }

  @NotNull
  @Override
  public StubIndexKey<String, GoMethodSpec> getKey() {
    return KEY;
  }

  public static Collection<GoMethodSpec> find(@NotNull String name, @NotNull Project project, GlobalSearchScope scope) {
    return StubIndex.getElements(KEY, name, project, scope, GoMethodSpec.class);
  }
}
