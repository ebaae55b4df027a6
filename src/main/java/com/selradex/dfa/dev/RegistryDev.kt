/*
 * Registry switches for DFA development; both are on when unset.
 */
package com.selradex.dfa.dev

import com.intellij.openapi.util.registry.Registry

fun isFilterEmptyBlocks() = Registry.`is`("go.dfa.filter.empty.blocks", true)

fun isContextSensitive() = Registry.`is`("go.dfa.dev.context.sensitive", true)
