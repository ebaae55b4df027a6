package com.selradex.template.psi;

/**
 * An action with nothing but a comment between its delimiters.
 */
public interface GoTemplateEmptyStatement extends GoTemplateStatement {
}
