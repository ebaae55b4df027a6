package com.selradex.psi;

import com.intellij.psi.PsiElement;

/**
 * Any composite node of the Go tree.
 */
public interface GoCompositeElement extends PsiElement {
  /**
   * Whether a walk over declarations should look into the children of this element.
   */
  boolean shouldGoDeeper();
}
