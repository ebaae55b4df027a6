/*
 * Common base for the DFA inspections. Each one builds an empty visitor and so reports nothing
 * itself; GoDfaInspectionRunner does the analysis and files problems under their names.
 */
package com.selradex.dfa.inspections

import com.selradex.inspections.core.GoInspectionBase
import com.selradex.inspections.core.GoProblemsHolder
import com.selradex.psi.GoVisitor
import com.intellij.codeInspection.InspectionsBundle
import com.intellij.codeInspection.LocalInspectionToolSession

abstract class GoDfaInspection : GoInspectionBase() {
    override fun buildGoVisitor(holder: GoProblemsHolder, session: LocalInspectionToolSession): GoVisitor {
        return GoVisitor()
    }

    override fun getGroupDisplayName(): String {
        return InspectionsBundle.message("group.names.data.flow.analysis.experimental")
    }

    companion object {
        /**
         * The runner checks this list and is enabled when any entry is enabled.
         */
        val allInspections = listOf<GoDfaInspection>(
            GoDfaConstantConditionInspection(),
            GoDfaNilDereferenceInspection(),
            GoDfaErrorMayBeNotNilInspection(),
        )
    }
}
