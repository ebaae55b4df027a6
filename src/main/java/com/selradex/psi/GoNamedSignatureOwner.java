/*
 * Joins GoNamedElement and GoSignatureOwner for elements that carry both a name and a signature.
 */
package com.selradex.psi;

public interface GoNamedSignatureOwner extends GoNamedElement, GoSignatureOwner {
}
