/*
 * Tree element for one import declaration, either a single `import "fmt"` or a parenthesized group
 * of specs. The specs, keyword and parentheses are read from children. Adding a spec is delegated
 * to GoPsiImplUtil, which returns the new spec.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoImportDeclaration;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoImportDeclarationImpl extends GoCompositeElementImpl implements GoImportDeclaration {
  public GoImportDeclarationImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitImportDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoImportSpec> getImportSpecList() {
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoImportSpec.class);
  }

  @Override
  @NotNull
  public PsiElement getImport() {
    return notNullChild(findChildByType(GoTypes.IMPORT));
  }

  @Override
  @Nullable
  public PsiElement getLparen() {
    // Both parentheses are null for the ungrouped form.
    return findChildByType(GoTypes.LPAREN);
  }

  @Override
  @Nullable
  public PsiElement getRparen() {
    return findChildByType(GoTypes.RPAREN);
  }

  @Override
  @NotNull
  public GoImportSpec addImportSpec(@NotNull String packagePath, @Nullable String alias, @Nullable GoImportSpec anchor) {
    // packagePath is required, while alias and anchor may be null. The added spec is returned and
    // is never null.
    return GoPsiImplUtil.addImportSpec(this, packagePath, alias, anchor);
  }
}
