/*
 * Registers a string-keyed stub index from a key string to GoMethodDeclaration elements, with two
 * static lookups. find collects every match into a collection, while process hands matches one at
 * a time to a processor and can stop early. Both accept an optional IdFilter that narrows which
 * files are consulted, and a nullable scope.
 */
package com.selradex.stubs.index;

import com.selradex.psi.GoMethodDeclaration;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.Processor;
import com.intellij.util.indexing.IdFilter;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoMethodIndex extends StringStubIndexExtension<GoMethodDeclaration> {
  @NotNull public static final StubIndexKey<String, GoMethodDeclaration> KEY = StubIndexKey.createIndexKey("go.method");

  @Override
  public int getVersion() {
    return 65;
  }

  @NotNull
  @Override
  public StubIndexKey<String, GoMethodDeclaration> getKey() {
    return KEY;
  }

  /**
   * Gathers all matches into one collection before returning, even when the caller needs only the
   * first.
   */
  public static Collection<GoMethodDeclaration> find(@NotNull String name, @NotNull Project project, @Nullable GlobalSearchScope scope, @Nullable IdFilter idFilter) {
    return StubIndex.getElements(KEY, name, project, scope, idFilter, GoMethodDeclaration.class);
  }
  
  public static boolean process(@NotNull String name,
                                @NotNull Project project,
                                @Nullable GlobalSearchScope scope,
                                @Nullable IdFilter idFilter,
                                @NotNull Processor<GoMethodDeclaration> processor) {
    // Returns false as soon as the processor returns false for some match, and true once every
    // match has been visited.
    return StubIndex.getInstance().processElements(KEY, name, project, scope, idFilter, GoMethodDeclaration.class, processor);
  }
}
