/*
 * Channel type node with nullable element type, chan keyword and send arrow, plus a direction from
 * GoPsiImplUtil.ChannelDirection that is never null.
 */
package com.selradex.psi;

import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoChannelType extends GoType, GoCompositeType {
  @Nullable
  GoType getType();

  @Nullable
  PsiElement getSendChannel();

  @Nullable
  PsiElement getChan();

  @NotNull
  GoPsiImplUtil.ChannelDirection getDirection();
}
