// Stand-in for the host platform: marks an element type keeping its edge whitespace inside.
package com.intellij.psi.tree;

public interface IStrongWhitespaceHolderElement {
}
