package com.selradex.psi;

/**
 * A declaration that may stand at the top of a file: const, var, type, func.
 */
public interface GoTopLevelDeclaration extends GoCompositeElement {
}
