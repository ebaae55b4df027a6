// Stand-in for the host's DFA engine: attributes (values of relation domains) and tuples.
package com.intellij.rml.dfa.atttributes

data class Attribute(val value: String?) {
  override fun toString() = value.toString()
}

data class DFATuple(val name: String, val attributes: List<Attribute>)

class DFARelationInfo
