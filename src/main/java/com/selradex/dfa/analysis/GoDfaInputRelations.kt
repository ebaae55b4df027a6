/*
 * Declares the Go input relation VarAssociatedWithErr, whose three column types are named from
 * fresh S, V and V instances.
 */
package com.selradex.dfa.analysis

import com.intellij.rml.dfa.api.rml.input.S
import com.intellij.rml.dfa.api.rml.input.V
import com.intellij.rml.dfa.scripts.rml.dsl.lang.RmlRelation3
import kotlin.reflect.full.createInstance

object GoDfaInputRelations {
  val varWithErrAssociation = RmlRelation3<S, V, V>(
    "VarAssociatedWithErr", listOf(S::class.createInstance(),
                                   V::class.createInstance(),
                                   V::class.createInstance()).map { it.domainTypeName })
}
