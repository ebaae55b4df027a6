package com.selradex.dfa.inspections

/**
 * Names and switches the nil dereference and nil receiver problems that GoDfaInspectionRunner reports.
 */
class GoDfaNilDereferenceInspection : GoDfaInspection()
