/*
 * Receive statement that is both a GoVarSpec and a GoStatement, with a nullable var-assign token
 * and receive expression.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoRecvStatement extends GoVarSpec, GoStatement {
  @Nullable
  PsiElement getVarAssign();

  @Nullable
  GoExpression getRecvExpression();

  @NotNull
  List<GoExpression> getLeftExpressionsList();

  @NotNull
  List<GoExpression> getRightExpressionsList();

  /**
   * The block and declaration getters inherited from GoStatement are redeclared here, nullable as
   * there.
   */
  @Nullable
  GoBlock getBlock();

  @Nullable
  GoConstDeclaration getConstDeclaration();

  @Nullable
  GoTypeDeclaration getTypeDeclaration();

  @Nullable
  GoVarDeclaration getVarDeclaration();
}
