// Stand-in for the host platform: marks visitors that walk the whole subtree.
package com.intellij.psi;

public interface PsiRecursiveVisitor {
}
