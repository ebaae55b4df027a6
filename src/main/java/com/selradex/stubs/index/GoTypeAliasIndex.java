/*
 * Registers a string-keyed stub index from a key string to GoTypeSpec elements and offers three
 * lookups over it. find by name returns the direct matches, and find by spec keeps only matches
 * whose own type resolves back to that spec. findAll chases matches transitively, using each found
 * spec's name as the next key and collecting the union in one set.
 */
package com.selradex.stubs.index;

import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeAliasIndex extends StringStubIndexExtension<GoTypeSpec> {
  @NotNull public static final StubIndexKey<String, GoTypeSpec> KEY = StubIndexKey.createIndexKey("go.typeSpec.redeclared");

  @Override
  public int getVersion() {
    return 63;
  }

  @NotNull
  @Override
  public StubIndexKey<String, GoTypeSpec> getKey() {
    return KEY;
  }

  @NotNull
  public static Collection<GoTypeSpec> findAll(@NotNull String name, @NotNull Project project, @NotNull GlobalSearchScope scope) {
    // The HashSet drops a spec reached along two paths, and the returned collection has no defined
    // order.
    Set<GoTypeSpec> result = new HashSet<GoTypeSpec>();
    findAllInner(name, project, scope, new HashSet<String>(), result);
    return result;
  }

  // Follows the found specs transitively by their names; processedNames guards against cycles
  private static void findAllInner(@Nullable String name,
                                   @NotNull Project project,
                                   @NotNull GlobalSearchScope scope,
                                   @NotNull Set<String> processedNames,
                                   @NotNull Set<GoTypeSpec> result) {
    // add returns false for a name already seen, so each key is queried at most once; a spec
    // without a name ends its chain here.
    if (name != null && processedNames.add(name)) {
      for (GoTypeSpec spec : StubIndex.getElements(KEY, name, project, scope, GoTypeSpec.class)) {
        result.add(spec);
        findAllInner(spec.getName(), project, scope, processedNames, result);
      }
    }
  }

  @NotNull
  public static Collection<GoTypeSpec> find(@NotNull String name, @NotNull Project project, GlobalSearchScope scope) {
    return StubIndex.getElements(KEY, name, project, scope, GoTypeSpec.class);
  }

  @NotNull
  public static Collection<GoTypeSpec> find(@NotNull GoTypeSpec typeSpec, @NotNull Project project, GlobalSearchScope scope) {
    String name = typeSpec.getName();
    if (name == null) return ContainerUtil.emptyList();
    // Example: for spec T, a spec listed under T's name whose declared type resolves to T itself
    // is kept; one whose type is missing or resolves to anything else is dropped.
    return ContainerUtil.filter(find(name, project, scope), spec -> {
      GoType type = spec.getSpecType().getType();
      return type != null && type.resolve() == typeSpec;
    });
  }
}
