// Stand-in for the host platform: receives the declarations visible at a place.
package com.intellij.psi.scope;

public interface PsiScopeProcessor {
}
