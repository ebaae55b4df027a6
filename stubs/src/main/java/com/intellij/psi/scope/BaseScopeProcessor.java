// Stand-in for the host platform: a base scope processor.
package com.intellij.psi.scope;

public abstract class BaseScopeProcessor implements PsiScopeProcessor {
}
