/*
 * Tree element for a file's run of import declarations. It lists the declarations from its
 * children and delegates adding an import, by path and optional alias, to GoPsiImplUtil, which
 * returns the new spec.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoImportDeclaration;
import com.selradex.psi.GoImportList;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoImportListImpl extends GoCompositeElementImpl implements GoImportList {
  public GoImportListImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitImportList(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoImportDeclaration> getImportDeclarationList() {
    // Declared not null, so a file with no imports yields an empty list that callers can iterate
    // directly.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoImportDeclaration.class);
  }

  @Override
  @NotNull
  public GoImportSpec addImport(@NotNull String packagePath, @Nullable String alias) {
    return GoPsiImplUtil.addImport(this, packagePath, alias);
  }
}
