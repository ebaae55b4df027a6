/*
 * Turns a Go function or method declaration into analysis input and runs the data-flow analysis on
 * it, with two viewers that draw its graphs as SVG for inspection. The translation goes from PSI
 * to an IR control-flow graph and then to a list of relation tuples, with variables the mapper
 * marks as uncontrolled added at the end. Each analysis run uses fresh translators, and the PSI
 * mapper from that run is returned with the result. Every analysis shares the single options
 * object.
 */
package com.selradex.dfa.service

import com.selradex.dfa.dev.isContextSensitive
import com.selradex.dfa.analysis.GoCFGToRMLTranslator
import com.selradex.dfa.translator.GoDfaControlFlowBuilder
import com.selradex.dfa.translator.GoFunctionPsiToIrTranslator
import com.selradex.dfa.translator.GoPsiMapper
import com.selradex.dfa.translator.toDebugString
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.intellij.codeInsight.controlflow.ControlFlow
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.rml.dfa.DFAEvaluator
import com.intellij.rml.dfa.RMLOptions
import com.intellij.rml.dfa.api.ir.cfg.convert2dot
import com.intellij.rml.dfa.api.rml.AnalysisOptions
import com.intellij.rml.dfa.api.rml.input.InputRelationsExtra
import com.intellij.rml.dfa.api.transform.PathSensitivityStage
import com.intellij.rml.dfa.api.transform.ReadWriteCollector
import com.intellij.rml.dfa.api.transform.performStages
import com.intellij.rml.dfa.api.translator.IrCFGToRMLTranslator
import com.intellij.rml.dfa.atttributes.Attribute
import com.intellij.rml.dfa.atttributes.DFATuple
import com.intellij.rml.dfa.devtools.picasso.dot.DotCLI
import com.intellij.rml.dfa.devtools.picasso.dot.convert
import com.intellij.rml.dfa.scripts.rml.profiler.DummyProfileManager
import com.intellij.rml.dfa.scripts.rml.profiler.GlobalProfileManager
import com.intellij.rml.dfa.utils.graph.buildGraph
import com.intellij.testFramework.BinaryLightVirtualFile

object GoDFAService {
  val LOG = Logger.getInstance(GoDFAService::class.java)
  /**
   * This object is shared by every call to analyzeFunction, so changing an option here affects all
   * functions analysed.
   */
  internal val options =
    RMLOptions().also {
      it[AnalysisOptions.suppressConstantExpressionConditions] = true
    }

  /**
   * Runs the data-flow analysis for [decl] and returns its result together with the [GoPsiMapper],
   * or null when no CFG could be built for the function.
   */
  fun runDFAForFunction(
    decl: GoFunctionOrMethodDeclaration,
    analysis: DFAEvaluator,
  ): Pair<GoDfaFunctionAnalysisResult, GoPsiMapper>? = analysis
    .profileManager
    .withTimeProfiling(decl.name ?: "unknown") {
      // The translators are created per call because psiTranslator's mapper is returned to the
      // caller and must belong only to this declaration.
      val psiTranslator = GoFunctionPsiToIrTranslator()
      val irTranslator = GoCFGToRMLTranslator()

      // The labelled return makes the whole profiled block, and so the method, yield null when no
      // CFG was built.
      val tuples = buildDFAInput(decl, psiTranslator, irTranslator, analysis.profileManager)
                   ?: return@withTimeProfiling null
      val provider = analysis.analyzeFunction(Attribute(decl.name), tuples, options)
      Pair(GoDfaFunctionAnalysisResult(provider), psiTranslator.psiMapper)
    }

  /**
   * Translation runs under "MAIN PHASE" timing, and a null result skips the stages. The stage list
   * is empty unless isContextSensitive() is true, in which case it holds one PathSensitivityStage.
   */
  private fun translatePsiToCfg(
    decl: GoFunctionOrMethodDeclaration,
    psiTranslator: GoFunctionPsiToIrTranslator,
    profileManager: GlobalProfileManager = DummyProfileManager(),
  ) = profileManager.withTimeProfiling("MAIN PHASE") { psiTranslator.translate(decl) }?.let { function ->
    performStages(function,
                  buildList {
                    if (isContextSensitive()) {
                      add(PathSensitivityStage { ReadWriteCollector() })
                    }
                  },
                  profileManager)
  }

  fun buildControlFlow(element: GoFunctionOrMethodDeclaration): ControlFlow = GoDfaControlFlowBuilder().getControlFlow(element)

  private fun buildDFAInput(
    decl: GoFunctionOrMethodDeclaration,
    psiTranslator: GoFunctionPsiToIrTranslator,
    irTranslator: IrCFGToRMLTranslator,
    profileManager: GlobalProfileManager = DummyProfileManager(),
  ): List<DFATuple>? {
    // Nested timing: "PSI to IR" wraps the "MAIN PHASE" timing inside translatePsiToCfg.
    val cfg = profileManager.withTimeProfiling("PSI to IR") { translatePsiToCfg(decl, psiTranslator, profileManager) } ?: return null

    val commonTuples = profileManager.withTimeProfiling("IR to RML") {
      irTranslator.translate(Attribute(decl.name), cfg)
    }
    // The mapper is read only after translation on the same psiTranslator has run, and each id
    // becomes one single-argument unsafeVariable tuple; for example, two ids add two tuples after
    // the common ones.
    val uncontrolledVars = psiTranslator
      .psiMapper
      .uncontrolledVars
      .map { DFATuple(InputRelationsExtra.unsafeVariable.name, listOf(it.id)) }
    return commonTuples + uncontrolledVars
  }

  fun showIrCfg(decl: GoFunctionOrMethodDeclaration) {
    val psiTranslator = GoFunctionPsiToIrTranslator()
    // No profile manager is passed, so the DummyProfileManager default is used.
    val cfg = translatePsiToCfg(decl, psiTranslator)
    if (cfg == null) {
      LOG.warn("CFG is not built for ${decl.name}")
      return
    }
    val dot = convert2dot(cfg).build()
    val svg = DotCLI.run(dot, "svg")
    // The SVG is opened as an in-memory file named cfg.svg, and true asks the editor to take
    // focus.
    val cfgSvg = BinaryLightVirtualFile("cfg.svg", svg)
    FileEditorManager.getInstance(decl.project).openFile(cfgSvg, true)
  }

  fun showControlFlow(decl: GoFunctionOrMethodDeclaration) {
    val instruction = buildControlFlow(decl).instructions
    // Each instruction becomes a node, with one edge to each of its successors.
    val g = buildGraph {
      instruction.forEach { inst ->
        addNode(inst)
        inst.allSucc().forEach { next ->
          addEdge(inst, next)
        }
      }
    }
    val dot = convert(g, "controlFlow") { it.toDebugString() }.build()
    val svg = DotCLI.run(dot, "svg")
    val cfgSvg = BinaryLightVirtualFile("cfg.svg", svg)
    FileEditorManager.getInstance(decl.project).openFile(cfgSvg, true)
  }
}
