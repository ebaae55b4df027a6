package com.selradex.dfa.inspections

import com.intellij.rml.dfa.atttributes.Attribute
import com.intellij.rml.dfa.atttributes.DFATuple

/**
 * Each tuple needs at least one attribute, and only the first is passed on.
 */
private fun processInspection(tuples: MutableList<DFATuple>, processor: (Attribute) -> Unit) {
    tuples.forEach({
        processor(it.attributes[0])
    })
}

/**
 * Each tuple needs at least two attributes, and only the first two are used.
 */
private fun processInspection(tuples: MutableList<DFATuple>, processor: (Attribute, Attribute) -> Unit) {
    tuples.forEach({
        processor(it.attributes[0], it.attributes[1])
    })
}
