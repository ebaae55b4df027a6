// Stand-in for the host platform: the check that a plug-in runs in the paid edition. This stand-in host is not that edition, so the check always refuses.
package com.intellij.ultimate;

public class UltimateVerifier {
  public boolean isUltimate() {
    return false;
  }
}
