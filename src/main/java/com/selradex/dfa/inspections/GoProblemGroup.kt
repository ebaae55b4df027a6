package com.selradex.dfa.inspections

import com.selradex.inspections.core.GoInspectionBase
import com.intellij.lang.annotation.ProblemGroup

class GoProblemGroup(val name: String) : ProblemGroup {
    override fun getProblemName() = name

    companion object {
        // The group is named after the short name of a fresh instance of the inspection
        inline fun <reified T : GoInspectionBase> create(): GoProblemGroup {
            // T needs a public no-argument constructor, since every call builds a new instance
            // just to read shortName.
            return GoProblemGroup(T::class.java.newInstance().shortName)
        }
    }
}
