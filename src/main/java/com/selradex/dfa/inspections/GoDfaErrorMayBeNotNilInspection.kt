/*
 * Holds no logic; GoDfaInspectionRunner files error-may-be-not-nil problems under its short name.
 */
package com.selradex.dfa.inspections

class GoDfaErrorMayBeNotNilInspection : GoDfaInspection() {
}
