package com.selradex.vgo.mod.psi.impl;

import com.selradex.vgo.mod.VgoTypes;
import com.selradex.vgo.mod.psi.VgoModuleSpec;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VgoModuleSpecImpl extends ASTWrapperPsiElement implements VgoModuleSpec {
  public VgoModuleSpecImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull PsiElement getIdentifier() {
    // The parser opens a spec only at a path token, so the first child is always there.
    return getFirstChild();
  }

  @Override
  public @Nullable PsiElement getModuleVersion() {
    ASTNode version = getNode().findChildByType(VgoTypes.MODULE_VERSION);
    return version != null ? version.getPsi() : null;
  }
}
