// Stand-in for the host platform: a stub index (registered under com.intellij.stubIndex).
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.util.io.KeyDescriptor;
import org.jetbrains.annotations.NotNull;

public interface StubIndexExtension<Key, Psi extends PsiElement> {
  @NotNull
  StubIndexKey<Key, Psi> getKey();

  int getVersion();

  @NotNull
  KeyDescriptor<Key> getKeyDescriptor();
}
