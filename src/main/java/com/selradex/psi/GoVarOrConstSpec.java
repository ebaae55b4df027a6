package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoVarOrConstSpec<D extends GoVarOrConstDefinition> extends GoCompositeElement {
  @NotNull
  List<D> getDefinitionList();

  @NotNull
  List<GoExpression> getExpressionList();

  /**
   * The values on the right side of the spec; the same as getExpressionList for a plain spec.
   */
  @NotNull
  List<GoExpression> getRightExpressionsList();

  @Nullable
  GoType getType();

  @Nullable
  PsiElement getAssign();

  void deleteDefinition(@NotNull D definitionToDelete);
}
