/*
 * Developer intention, labelled "Show DFA IR", that passes the function or method under the caret
 * to GoDFAService.showIrCfg.
 */
package com.selradex.dfa.dev

import com.selradex.dfa.service.GoDFAService
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

class GoShowIrCfgDfaIntentionAction : GoDfaOnMethodDevAction() {
    override fun getText() = "Show DFA IR"

    override fun invoke(project: Project, editor: Editor, decl: GoFunctionOrMethodDeclaration) {
        GoDFAService.showIrCfg(decl)
    }
}
