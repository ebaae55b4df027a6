/*
 * Finds the nearest Go function or method declaration enclosing the caret offset, or null when the
 * caret lies outside one.
 */
package com.selradex.dfa.dev

import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil

internal fun getFunctionDefinition(file: PsiFile, editor: Editor): GoFunctionOrMethodDeclaration? {
    return PsiTreeUtil.getParentOfType(file.findElementAt(editor.caretModel.offset), GoFunctionOrMethodDeclaration::class.java)
}
