// Stand-in for the host's DFA engine: relations of the relation language, by name and domain names.
package com.intellij.rml.dfa.scripts.rml.dsl.lang

open class RmlRelation(val name: String, val domains: List<String>) {
  override fun toString() = "$name(${domains.joinToString()})"
}

class RmlRelation3<A, B, C>(name: String, domains: List<String>) : RmlRelation(name, domains)
