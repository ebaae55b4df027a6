/*
 * Registers a string-keyed stub index that maps a key string to GoMethodSpec elements. A static
 * process helper feeds each match for one key, within the optional scope, to a processor.
 */
package com.selradex.stubs.index;

import com.selradex.psi.GoMethodSpec;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoMethodSpecFingerprintIndex extends StringStubIndexExtension<GoMethodSpec> {
  @NotNull public static final StubIndexKey<String, GoMethodSpec> KEY = StubIndexKey.createIndexKey("go.spec.fingerprint");

  @Override
  public int getVersion() {
    return 64;
  }

  @NotNull
  @Override
  public StubIndexKey<String, GoMethodSpec> getKey() {
    return KEY;
  }

  public static boolean process(@NotNull String name,
                                @NotNull Project project,
                                @Nullable GlobalSearchScope scope,
                                @NotNull Processor<? super GoMethodSpec> processor) {
    // The result is false only when the processor asks to stop by returning false; otherwise it is
    // true after all matches.
    return StubIndex.getInstance().processElements(KEY, name, project, scope, GoMethodSpec.class, processor);
  }
}
