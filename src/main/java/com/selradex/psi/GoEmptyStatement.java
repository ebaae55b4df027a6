/*
 * Statement node for an empty statement, adding no members to GoStatement.
 */
package com.selradex.psi;

public interface GoEmptyStatement extends GoStatement {
}
