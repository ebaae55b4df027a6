// Stand-in for the host's DFA engine: a directed graph of nodes and edges.
package com.intellij.rml.dfa.utils.graph

class Graph<T> {
  val nodes = mutableListOf<T>()
  val edges = mutableListOf<Pair<T, T>>()

  fun addNode(node: T) {
    nodes += node
  }

  fun addEdge(from: T, to: T) {
    edges += from to to
  }
}

fun <T> buildGraph(block: Graph<T>.() -> Unit): Graph<T> = Graph<T>().apply(block)
