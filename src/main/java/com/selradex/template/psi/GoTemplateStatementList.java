/*
 * PSI node holding the statements of a body; the list is non-null but may be empty.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GoTemplateStatementList extends PsiElement {

  @NotNull
  List<GoTemplateStatement> getStatementList();

}
