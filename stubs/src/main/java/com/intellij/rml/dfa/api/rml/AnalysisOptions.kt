// Stand-in for the host's DFA engine: names of the analysis options.
package com.intellij.rml.dfa.api.rml

object AnalysisOptions {
  const val suppressConstantExpressionConditions = "suppressConstantExpressionConditions"
}
