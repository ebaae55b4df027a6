package com.selradex.dfa.analysis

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
