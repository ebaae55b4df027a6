/*
 * Marker subtype of GoBinaryExpr that declares no members of its own.
 */
package com.selradex.psi;

public interface GoAndExpr extends GoBinaryExpr {
}
