/*
 * One line of a const declaration, stub-backed: the defined names, an optional type, an optional
 * '=' token and the value expressions; getDefinitionList is the GoVarOrConstSpec view typed to
 * GoConstDefinition.
 */
package com.selradex.psi;

import com.selradex.stubs.GoConstSpecStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoConstSpec extends GoVarOrConstSpec<GoConstDefinition>, StubBasedPsiElement<GoConstSpecStub> {
  @NotNull
  List<GoConstDefinition> getConstDefinitionList();

  @NotNull
  List<GoExpression> getExpressionList();

  @Nullable
  GoType getType();

  @Nullable
  PsiElement getAssign();

  @NotNull
  List<GoConstDefinition> getDefinitionList();
}
