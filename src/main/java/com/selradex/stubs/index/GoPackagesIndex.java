/*
 * Registers a string-keyed stub index that maps a key string to whole GoFile elements; it has no
 * lookup helper of its own, so callers query it through KEY.
 */
package com.selradex.stubs.index;

import com.selradex.psi.GoFile;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public class GoPackagesIndex extends StringStubIndexExtension<GoFile> {
  @NotNull public static final StubIndexKey<String, GoFile> KEY = StubIndexKey.createIndexKey("go.packages");

  @Override
  public int getVersion() {
    return 65;
  }

  @NotNull
  @Override
  public StubIndexKey<String, GoFile> getKey() {
    return KEY;
  }
}
