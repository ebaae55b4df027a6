package com.selradex.ultimate;

import com.intellij.ultimate.UltimateVerifier;

import org.jetbrains.annotations.Nullable;

/**
 * Checks that the plug-in runs in an edition it is licensed for; the host's verifier decides.
 */
public final class PluginVerifier {
  private PluginVerifier() {
  }

  public static void verifyUltimatePlugin(@Nullable UltimateVerifier verifier) {
    if (verifier != null && !verifier.isUltimate()) {
      throw new IllegalStateException("The Go plug-in needs an edition that supports it");
    }
  }
}
