package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

/**
 * A string, number, identifier (or dot, or field) or variable operand.
 */
public interface GoTemplateLiteral extends PsiElement {
}
