// Stand-in for the host's DFA engine: the registry of relation domain types.
package com.intellij.rml.dfa.domains

class DomainTypeManager
