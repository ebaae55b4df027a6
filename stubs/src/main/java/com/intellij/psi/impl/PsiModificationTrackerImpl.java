// Stand-in for the host platform: counts PSI changes (any change of any syntax tree).
package com.intellij.psi.impl;

import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.util.PsiModificationTracker;

public class PsiModificationTrackerImpl implements PsiModificationTracker {
  private volatile long myExtra;

  @Override
  public long getModificationCount() {
    return TreeElement.getGlobalModificationCount() + myExtra;
  }
}
