/*
 * fallthrough statement node, adding no members to GoStatement.
 */
package com.selradex.psi;

public interface GoFallthroughStatement extends GoStatement {
}
