package com.selradex.dfa.analysis

import com.intellij.rml.dfa.api.rml.analyses.RmlAnalysis
import com.intellij.rml.dfa.api.rml.input.O
import com.intellij.rml.dfa.api.rml.input.V
import com.intellij.rml.dfa.scripts.rml.dsl.lang.RmlRelation3
import kotlin.reflect.full.createInstance

/**
 * The domain list order, V, V, O, must match the type arguments.
 */
val errorVarMayBeNotNil: RmlRelation3<V, V, O> = RmlRelation3<V, V, O> (
  "ErrorVarMayBeNotNil",
  listOf(
    V::class.createInstance(),
    V::class.createInstance(),
    O::class.createInstance()
  ).map { it.domainTypeName }
)

/**
 * The relations the Go analyses add to the engine's input and output relations.
 */
val goDfaExtendedRelations = listOf(GoDfaInputRelations.varWithErrAssociation, errorVarMayBeNotNil)

/**
 * Finds the variables that may be nil because the error returned with them may be not nil and was
 * not checked (ErrorVarMayBeNotNil: variable, error variable, usage).
 */
class GoVarInvalidatedAnalysis : RmlAnalysis("GoVarInvalidated", listOf(errorVarMayBeNotNil))
