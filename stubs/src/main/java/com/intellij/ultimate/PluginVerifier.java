// Stand-in for the host platform: verifies that a plug-in may run in this edition (the stand-in's verifier always refuses).
package com.intellij.ultimate;

import org.jetbrains.annotations.Nullable;

public final class PluginVerifier {
  private PluginVerifier() {
  }

  public static void verifyUltimatePlugin() {
    verifyUltimatePlugin(new UltimateVerifier());
  }

  public static void verifyUltimatePlugin(@Nullable UltimateVerifier verifier) {
    if (verifier != null && !verifier.isUltimate()) {
      throw new IllegalStateException("this plug-in needs an edition that supports it");
    }
  }
}
