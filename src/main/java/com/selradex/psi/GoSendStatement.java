/*
 * Send statement with a required send-channel token; the expression list is non-null, while the
 * left-hand list and the send expression may be null.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoSendStatement extends GoStatement {
  @NotNull
  List<GoExpression> getExpressionList();

  @Nullable
  GoLeftHandExprList getLeftHandExprList();

  @NotNull
  PsiElement getSendChannel();

  @Nullable
  GoExpression getSendExpression();
}
