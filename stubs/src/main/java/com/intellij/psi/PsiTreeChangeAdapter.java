// Stand-in for the host platform: an empty PSI change listener.
package com.intellij.psi;

public abstract class PsiTreeChangeAdapter implements PsiTreeChangeListener {
}
