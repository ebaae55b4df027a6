// Stand-in for the host's DFA engine: the analyses, each by name and the output relations it computes.
package com.intellij.rml.dfa.api.rml.analyses

import com.intellij.rml.dfa.scripts.rml.dsl.lang.RmlRelation

open class RmlAnalysis(val name: String, val outputs: List<RmlRelation> = emptyList())

class InitialAnalysis : RmlAnalysis("Initial")

class PreludeAnalysis : RmlAnalysis("Prelude")

class VarLeakAnalysis : RmlAnalysis("VarLeak")

class MayPointsToAnalysis : RmlAnalysis("MayPointsTo")

class AliasAnalysis : RmlAnalysis("Alias")

class ConstantConditionAnalysis : RmlAnalysis("ConstantCondition", listOf(alwaysTrueCondition, alwaysFalseCondition)) {
  companion object {
    val alwaysTrueCondition = RmlRelation("AlwaysTrueCondition", listOf("O"))
    val alwaysFalseCondition = RmlRelation("AlwaysFalseCondition", listOf("O"))
  }
}

class NullDereferenceAnalysis : RmlAnalysis("NullDereference", listOf(potentialNullDereference)) {
  companion object {
    val potentialNullDereference = RmlRelation("PotentialNullDereference", listOf("V", "O"))
  }
}
