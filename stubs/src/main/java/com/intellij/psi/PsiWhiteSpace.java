// Stand-in for the host platform: whitespace in the PSI.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
