/*
 * Adds a developer-only editor action that draws the PSI control-flow graph of the Go function or
 * method under the caret. It builds the flow with GoDfaControlFlowBuilder, makes each instruction
 * a node with edges to all its successors, and hands the graph to GraphDrawer.
 */
package com.selradex.dfa.dev

import com.selradex.dfa.translator.GoDfaControlFlowBuilder
import com.selradex.dfa.translator.getSurroundingFunctionOrMethod
import com.selradex.dfa.translator.toDebugString
import com.intellij.codeInsight.controlflow.Instruction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.rml.dfa.devtools.DfaDebugProvider
import com.intellij.rml.dfa.devtools.GraphDrawer
import com.intellij.rml.dfa.devtools.actions.DfaAction
import com.intellij.rml.dfa.utils.graph.buildGraph

class GoShowPSIControlFlowAction : DfaAction() {
    override fun getText(): String = "Show PSI Control Flow"

    /**
     * Shown only in the language's DFA dev mode, and only while the caret lies inside a function
     * or method.
     */
    override fun isAvailable(project: Project, editor: Editor, file: PsiFile): Boolean =
        DfaDebugProvider.getInstance(file.language).devMode
                && file.getSurroundingFunctionOrMethod(editor.caretModel.offset) != null

    override fun invoke(project: Project, editor: Editor, file: PsiFile) {
        // Returns without drawing anything if no function or method surrounds the caret.
        val input = file.getSurroundingFunctionOrMethod(editor.caretModel.offset) ?: return
        val instructions = GoDfaControlFlowBuilder().getControlFlow(input).instructions
        GraphDrawer.getInstance().draw(buildGraph<Instruction> {
            for (inst in instructions) {
                addNode(inst)
                inst.allSucc().forEach { addEdge(inst, it) }
            }
        }, input.project) { it.toDebugString() }
    }
}
