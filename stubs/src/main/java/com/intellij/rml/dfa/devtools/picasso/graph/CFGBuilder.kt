// Stand-in for the host's DFA engine: the debug tooling's CFG builder over a set of relations.
package com.intellij.rml.dfa.devtools.picasso.graph

import com.intellij.rml.dfa.scripts.rml.dsl.lang.RmlRelation

class CFGBuilder(val relations: List<RmlRelation>)
