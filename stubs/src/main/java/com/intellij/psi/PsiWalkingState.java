// Stand-in for the host platform: an iterative depth-first walk over PSI elements that can be stopped.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiWalkingState {
  private final PsiElementVisitor myVisitor;
  private boolean myStopped;

  protected PsiWalkingState(@NotNull PsiElementVisitor delegate) {
    myVisitor = delegate;
  }

  public void elementStarted(@NotNull PsiElement element) {
    if (myStopped) return;
    // the visitor calls super.visitElement(e) to descend; descending is done here, iteratively
    PsiElement child = element.getFirstChild();
    while (child != null && !myStopped) {
      PsiElement next = child.getNextSibling();
      child.accept(myVisitor);
      elementFinished(child);
      child = next;
    }
  }

  protected void elementFinished(@NotNull PsiElement element) {
  }

  public void stopWalking() {
    myStopped = true;
  }

  public boolean isStopped() {
    return myStopped;
  }
}
