// Stand-in for the host platform: injected languages (the stand-in injects none).
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.psi.PsiLanguageInjectionHost;
import org.jetbrains.annotations.NotNull;

public final class InjectedLanguageUtil {
  private InjectedLanguageUtil() {
  }

  public static boolean hasInjections(@NotNull PsiLanguageInjectionHost host) {
    return false;
  }
}
