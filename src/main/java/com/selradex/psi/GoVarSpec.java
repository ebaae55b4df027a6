/*
 * Interface for a var spec that can be backed by a GoVarSpecStub; it fixes the shared spec's
 * definition type to GoVarDefinition and adds getVarDefinitionList next to the generic
 * getDefinitionList.
 */
package com.selradex.psi;

import com.selradex.stubs.GoVarSpecStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoVarSpec extends GoVarOrConstSpec<GoVarDefinition>, StubBasedPsiElement<GoVarSpecStub> {
  @NotNull
  List<GoVarDefinition> getVarDefinitionList();

  @NotNull
  List<GoExpression> getExpressionList();

  @Nullable
  GoType getType();

  @Nullable
  PsiElement getAssign();

  @NotNull
  List<GoVarDefinition> getDefinitionList();
}
