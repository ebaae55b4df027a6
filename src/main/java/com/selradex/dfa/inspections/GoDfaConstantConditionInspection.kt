package com.selradex.dfa.inspections

/**
 * Names and switches the "condition is always true or false" problems that GoDfaInspectionRunner reports.
 */
class GoDfaConstantConditionInspection : GoDfaInspection()
