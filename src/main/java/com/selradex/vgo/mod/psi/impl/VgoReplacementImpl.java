/*
 * PSI for a replace line, which splits its module specs by position: the first direct-child spec
 * is the source, and the second, when present, is the target.
 */
package com.selradex.vgo.mod.psi.impl;

import com.selradex.vgo.mod.psi.VgoModuleSpec;
import com.selradex.vgo.mod.psi.VgoReplacement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VgoReplacementImpl extends ASTWrapperPsiElement implements VgoReplacement {
  public VgoReplacementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull VgoModuleSpec getSource() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, VgoModuleSpec.class).get(0);
  }

  @Override
  public @Nullable VgoModuleSpec getTarget() {
    List<VgoModuleSpec> specs = PsiTreeUtil.getChildrenOfTypeAsList(this, VgoModuleSpec.class);
    // A line with a single spec yields a null target, and any spec after the second is ignored.
    return specs.size() > 1 ? specs.get(1) : null;
  }
}
