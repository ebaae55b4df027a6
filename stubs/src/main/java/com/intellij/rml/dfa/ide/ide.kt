// Stand-in for the host's DFA engine: the IDE side (analysis runner, debug provider extension point, CFG generator).
package com.intellij.rml.dfa.ide

import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.Registry
import com.intellij.rml.dfa.atttributes.DFARelationInfo
import com.intellij.rml.dfa.devtools.picasso.graph.CFGBuilder
import com.intellij.rml.dfa.domains.DomainTypeManager
import com.intellij.rml.dfa.scripts.rml.dsl.lang.RmlRelation

class AnalysisRunnerImpl(val project: Project)

abstract class DFACfgGenerator(val project: Project, val cfgBuilder: CFGBuilder) {
  abstract fun computeStatementRange(relations: Map<String, DFARelationInfo>): TextRange?
}

interface DFADebugProvider {
  val language: Language
  val fileExtension: String
  val domainTypeManager: DomainTypeManager
  val outputRelations: List<RmlRelation>

  fun getCFGGenerator(project: Project): DFACfgGenerator

  val devMode: Boolean
    get() = Registry.`is`("rml.dfa.dev.mode", false)

  companion object {
    val EP_NAME = ExtensionPointName<DFADebugProvider>("com.intellij.rml.dfa.debugProvider")

    fun getInstance(): DFADebugProvider = EP_NAME.extensionList.first()
  }
}
