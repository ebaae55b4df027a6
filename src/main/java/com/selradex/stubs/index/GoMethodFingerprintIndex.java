/*
 * Registers a string-keyed stub index that maps a key string to GoMethodDeclaration elements. A
 * static helper streams the matches for one key to a caller-supplied processor instead of
 * collecting them.
 */
package com.selradex.stubs.index;

import com.selradex.psi.GoMethodDeclaration;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoMethodFingerprintIndex extends StringStubIndexExtension<GoMethodDeclaration> {
  @NotNull public static final StubIndexKey<String, GoMethodDeclaration> KEY = StubIndexKey.createIndexKey("go.method.fingerprint");

  /**
   * Changing this number makes the platform discard and rebuild the stored index, so raise it
   * whenever the indexed keys or stubs change.
   */
  @Override
  public int getVersion() {
    return 64;
  }

  @NotNull
  @Override
  public StubIndexKey<String, GoMethodDeclaration> getKey() {
    return KEY;
  }

  public static boolean process(@NotNull String name,
                                @NotNull Project project,
                                @Nullable GlobalSearchScope scope,
                                @NotNull Processor<? super GoMethodDeclaration> processor) {
    return StubIndex.getInstance().processElements(KEY, name, project, scope, GoMethodDeclaration.class, processor);
  }
}
