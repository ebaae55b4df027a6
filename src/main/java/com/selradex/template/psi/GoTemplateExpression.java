package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

/**
 * An operand or operator expression of a template pipeline.
 */
public interface GoTemplateExpression extends PsiElement {
}
