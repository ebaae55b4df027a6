// Stand-in for the host platform: a file with binary content.
package com.intellij.psi;

public interface PsiBinaryFile extends PsiFile {
}
