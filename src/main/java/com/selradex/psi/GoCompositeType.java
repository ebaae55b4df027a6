package com.selradex.psi;

/**
 * A type literal built from other types (pointer, parenthesized, array, map, channel, function, struct, interface).
 */
public interface GoCompositeType extends GoType {
}
