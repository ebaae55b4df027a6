package com.selradex.psi.impl.fake;

import com.selradex.GoLanguage;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.light.LightElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type owner that is in no tree: it stands for a value of a known type (one result of a call)
 * where code asks a GoTypeOwner for its type.
 */
public class GoFakeTypeOwner extends LightElement implements GoTypeOwner {
  @Nullable private final GoType myType;
  @Nullable private final PsiFile myFile;

  public GoFakeTypeOwner(@NotNull PsiManager manager, @Nullable GoType type, @Nullable PsiFile file) {
    super(manager, GoLanguage.INSTANCE);
    myType = type;
    myFile = file;
  }

  @Nullable
  @Override
  public GoType getGoType(@Nullable ResolveState context) {
    return myType;
  }

  @Override
  public PsiFile getContainingFile() {
    return myFile;
  }

  @Override
  public PsiElement getContext() {
    return myFile;
  }

  @Override
  public boolean shouldGoDeeper() {
    return false;
  }

  @Override
  public String getText() {
    return myType != null ? myType.getText() : null;
  }

  @Override
  public String toString() {
    return "GoFakeTypeOwner(" + getText() + ")";
  }
}
