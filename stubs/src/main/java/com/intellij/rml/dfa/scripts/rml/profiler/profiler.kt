// Stand-in for the host's DFA engine: time profiling (the stand-in measures nothing).
package com.intellij.rml.dfa.scripts.rml.profiler

interface GlobalProfileManager {
  fun <T> withTimeProfiling(name: String, block: () -> T): T
}

class DummyProfileManager : GlobalProfileManager {
  override fun <T> withTimeProfiling(name: String, block: () -> T): T = block()
}
