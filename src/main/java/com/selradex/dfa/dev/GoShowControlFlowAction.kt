/*
 * Developer intention that hands the function or method under the caret to GoDFAService so it can
 * display its DFA control flow.
 */
package com.selradex.dfa.dev

import com.selradex.dfa.service.GoDFAService
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

class GoShowControlFlowAction : GoDfaOnMethodDevAction() {
    override fun getText() = "Show DFA Control Flow"

    override fun invoke(project: Project, editor: Editor, decl: GoFunctionOrMethodDeclaration) {
        GoDFAService.showControlFlow(decl)
    }
}
