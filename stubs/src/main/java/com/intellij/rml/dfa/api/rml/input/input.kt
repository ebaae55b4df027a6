// Stand-in for the host's DFA engine: relation domains (S statement, V variable, O object) and the base input relations.
package com.intellij.rml.dfa.api.rml.input

import com.intellij.rml.dfa.domains.DomainTypeManager
import com.intellij.rml.dfa.scripts.rml.dsl.lang.RmlRelation

open class Domain(val domainTypeName: String)

class S : Domain("S")

class V : Domain("V")

class O : Domain("O")

object DomainInfo {
  val domainTypeManager = DomainTypeManager()
}

object InputRelationsExtra {
  val unsafeVariable = RmlRelation("UnsafeVariable", listOf("V"))
  val relations = listOf(unsafeVariable)
}
