// Stand-in for the host platform: offsets of PSI elements as Kotlin properties.
package com.intellij.refactoring.suggested

import com.intellij.psi.PsiElement

val PsiElement.startOffset: Int
  get() = textRange.startOffset

val PsiElement.endOffset: Int
  get() = textRange.endOffset
