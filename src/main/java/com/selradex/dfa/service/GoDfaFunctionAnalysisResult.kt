/*
 * Holds the output tuples of the four relations that the Go DFA inspections report, fetched from
 * the provider when the object is built.
 */
package com.selradex.dfa.service

import com.intellij.rml.dfa.DFAResultProvider
import com.intellij.rml.dfa.api.rml.analyses.ConstantConditionAnalysis
import com.intellij.rml.dfa.api.rml.analyses.NullDereferenceAnalysis

/**
 * The facts the analysis found in one function, one list of tuples per problem kind.
 */
class GoDfaFunctionAnalysisResult(provider: DFAResultProvider) {
  /**
   * GoDfaInspectionRunner reads these tuples as (variable, error variable, usage).
   */
  val errorVarMayBeNotNil = provider.getTuples(com.selradex.dfa.analysis.errorVarMayBeNotNil)
  val potentialNilDereference = provider.getTuples(NullDereferenceAnalysis.potentialNullDereference)
  val alwaysTrueCondition = provider.getTuples(ConstantConditionAnalysis.alwaysTrueCondition)
  val alwaysFalseCondition = provider.getTuples(ConstantConditionAnalysis.alwaysFalseCondition)

  companion object {
    // Keep this list in step with the properties above, each of which reads one of these
    // relations.
    val outputRelations = listOf(com.selradex.dfa.analysis.errorVarMayBeNotNil, NullDereferenceAnalysis.potentialNullDereference,
                                 ConstantConditionAnalysis.alwaysTrueCondition, ConstantConditionAnalysis.alwaysFalseCondition)
  }
}
