/*
 * Describes Go to the DFA debugging tools: its language, the "go" extension, the shared domain
 * type manager and the Go analysis output relations. The CFG generator it supplies draws graphs
 * with a builder that also knows the Go-specific relations, and it reports no statement range.
 */
package com.selradex.dfa

import com.selradex.GoLanguage
import com.selradex.dfa.analysis.goDfaExtendedRelations
import com.selradex.dfa.service.GoDfaFunctionAnalysisResult
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.rml.dfa.api.rml.input.DomainInfo
import com.intellij.rml.dfa.atttributes.DFARelationInfo
import com.intellij.rml.dfa.devtools.picasso.graph.CFGBuilder
import com.intellij.rml.dfa.domains.DomainTypeManager
import com.intellij.rml.dfa.ide.DFACfgGenerator
import com.intellij.rml.dfa.ide.DFADebugProvider
import com.intellij.rml.dfa.scripts.rml.dsl.lang.RmlRelation

class GoDFADebugProvider : DFADebugProvider {
  override val language: Language = GoLanguage.INSTANCE

  override val fileExtension: String = "go"

  override val domainTypeManager: DomainTypeManager = DomainInfo.domainTypeManager

  override val outputRelations: List<RmlRelation> = GoDfaFunctionAnalysisResult.outputRelations

  override fun getCFGGenerator(project: Project): DFACfgGenerator {
    // goDfaExtendedRelations adds the Go association and ErrorVarMayBeNotNil relations, so the
    // builder also handles them.
    val cfgBuilder = CFGBuilder(goDfaExtendedRelations)
    return object: DFACfgGenerator(project, cfgBuilder) {
      // Returning null means no statement range is computed, whatever relations are given.
      override fun computeStatementRange(relations: Map<String, DFARelationInfo>): Nothing? = null
    }
  }
}
