// Stand-in for the host's DFA engine: the debug tooling (dev mode is the registry key rml.dfa.dev.mode; graphs are printed).
package com.intellij.rml.dfa.devtools

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.rml.dfa.devtools.picasso.dot.convert
import com.intellij.rml.dfa.ide.DFADebugProvider
import com.intellij.rml.dfa.utils.graph.Graph

/** The debug tooling of a language: in dev mode only where a debug provider is registered for it. */
class DfaDebugProvider(val devMode: Boolean) {
  companion object {
    fun getInstance(language: Language) =
      DfaDebugProvider(DFADebugProvider.EP_NAME.extensionList.any { it.language == language } && Registry.`is`("rml.dfa.dev.mode", false))
  }
}

class GraphDrawer {
  fun <T> draw(graph: Graph<T>, project: Project, label: (T) -> String) {
    print(convert(graph, "graph", label).build())
  }

  companion object {
    fun getInstance() = GraphDrawer()
  }
}
