/*
 * PSI for a require line. The module spec is taken from the direct children, the indirect marker
 * from a comment later on the same line, and the query string is the module path with its quotes
 * removed.
 */
package com.selradex.vgo.mod.psi.impl;

import com.selradex.vgo.mod.VgoTypes;
import com.selradex.vgo.mod.psi.VgoDependency;
import com.selradex.vgo.mod.psi.VgoModuleSpec;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class VgoDependencyImpl extends ASTWrapperPsiElement implements VgoDependency {
  public VgoDependencyImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull VgoModuleSpec getModuleSpec() {
    return PsiTreeUtil.getChildOfType(this, VgoModuleSpec.class);
  }

  @Override
  public boolean getHasIndirectComment() {
    // The comment follows the dependency on its line, before the line end.
    for (PsiElement e = getNextSibling(); e != null && e.getNode().getElementType() != VgoTypes.EOL; e = e.getNextSibling()) {
      if (e.getNode().getElementType() == VgoTypes.LINE_COMMENT) {
        return StringUtil.trimStart(e.getText(), "//").trim().startsWith("indirect");
      }
    }
    return false;
  }

  @Override
  public @NotNull String queryString() {
    // A quoted path such as "\"example.com/m\"" becomes example.com/m, and a bare word is kept as
    // it is.
    return StringUtil.unquoteString(getModuleSpec().getIdentifier().getText());
  }
}
