// Stand-in for the host's DFA engine: the evaluator computes no facts (every output relation it is asked for is empty).
package com.intellij.rml.dfa

import com.intellij.rml.dfa.api.rml.analyses.RmlAnalysis
import com.intellij.rml.dfa.atttributes.Attribute
import com.intellij.rml.dfa.atttributes.DFATuple
import com.intellij.rml.dfa.domains.DomainTypeManager
import com.intellij.rml.dfa.ide.AnalysisRunnerImpl
import com.intellij.rml.dfa.scripts.rml.dsl.lang.RmlRelation
import com.intellij.rml.dfa.scripts.rml.profiler.DummyProfileManager
import com.intellij.rml.dfa.scripts.rml.profiler.GlobalProfileManager

class SinglePassAnalysisDescription(domainTypeManager: DomainTypeManager, relations: List<RmlRelation>, val analyses: List<RmlAnalysis>)

class RMLOptions {
  private val values = HashMap<String, Any>()

  operator fun set(key: String, value: Any) {
    values[key] = value
  }
}

class DFAEvaluator(private val description: SinglePassAnalysisDescription, runner: AnalysisRunnerImpl) {
  val profileManager: GlobalProfileManager = DummyProfileManager()

  fun analyzeFunction(function: Attribute, input: List<DFATuple>, options: RMLOptions) = DFAResultProvider(description.analyses.flatMap { it.outputs })

  fun finish() {}
}

/** The outputs of one function's analysis: no facts, only relations that one of the analyses computes. */
class DFAResultProvider(private val outputs: List<RmlRelation>) {
  fun getTuples(relation: RmlRelation): MutableList<DFATuple> {
    require(relation in outputs) { "No analysis computes ${relation.name}" }
    return mutableListOf()
  }
}
