// Stand-in for the host platform: the check that a plug-in runs in a paid edition (always passes here).
package com.intellij.ultimate;

public class UltimateVerifier {
  public boolean isUltimate() {
    return true;
  }
}
