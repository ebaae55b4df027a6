// Stand-in for the host platform: a plain text file.
package com.intellij.psi;

public interface PsiPlainTextFile extends PsiFile {
}
