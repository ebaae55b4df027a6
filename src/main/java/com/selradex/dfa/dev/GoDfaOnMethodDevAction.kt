/*
 * Base for developer-only intentions that act on the Go function or method around the caret. Each
 * subclass supplies its text and the three-argument invoke. This class checks availability and
 * finds the declaration before delegating to it.
 */
package com.selradex.dfa.dev

import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiFile

abstract class GoDfaOnMethodDevAction : IntentionAction {
    override fun startInWriteAction() = false

    override fun getFamilyName() = "DFA Dev Tools"

    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
        if (editor == null || file == null) {
            return false
        }

        // The registry key defaults to false, so these actions stay hidden unless it is switched
        // on.
        if (!Registry.`is`("rml.dfa.dev.mode", false)) {
            return false
        }

        return getFunctionDefinition(file, editor) != null
    }

    override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
        if (editor == null || file == null) {
            return
        }
        val decl = getFunctionDefinition(file, editor) ?: return
        invoke(project, editor, decl)
    }

    abstract fun invoke(project: Project, editor: Editor, decl: GoFunctionOrMethodDeclaration)
}
