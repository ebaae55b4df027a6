// Stand-in for the host's DFA engine: graphs in the dot language; there is no Graphviz, so a picture is the dot text itself.
package com.intellij.rml.dfa.devtools.picasso.dot

import com.intellij.rml.dfa.utils.graph.Graph

class DotGraph(private val text: String) {
  fun build() = text
}

fun <T> convert(graph: Graph<T>, name: String, label: (T) -> String): DotGraph {
  val ids = graph.nodes.withIndex().associate { it.value to "n${it.index}" }
  val text = StringBuilder("digraph $name {\n")
  graph.nodes.forEach { text.append("  ${ids[it]} [label=\"${label(it).replace("\"", "\\\"")}\"];\n") }
  graph.edges.forEach { text.append("  ${ids[it.first]} -> ${ids[it.second]};\n") }
  return DotGraph(text.append("}\n").toString())
}

object DotCLI {
  fun run(dot: String, format: String): ByteArray = dot.toByteArray()
}
