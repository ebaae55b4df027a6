/*
 * Declares the token and element types of the go.mod/go.work language, all bound to
 * VgoLanguage.INSTANCE, and turns parsed nodes into PSI objects. The lexer and parser must produce
 * these same instances, because Factory and the PSI classes compare types by identity. Factory
 * gives module specs, dependencies and replacements their own PSI classes. Every other composite
 * node, including DIRECTIVE and MODULE_VERSION, becomes a plain ASTWrapperPsiElement.
 */
package com.selradex.vgo.mod;

import com.selradex.vgo.mod.psi.impl.VgoDependencyImpl;
import com.selradex.vgo.mod.psi.impl.VgoModuleSpecImpl;
import com.selradex.vgo.mod.psi.impl.VgoReplacementImpl;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Token and element types of go.mod and go.work files.
 */
public interface VgoTypes {
  IElementType IDENTIFIER = new IElementType("VGO_IDENTIFIER", VgoLanguage.INSTANCE);
  IElementType STRING = new IElementType("VGO_STRING", VgoLanguage.INSTANCE);
  IElementType LINE_COMMENT = new IElementType("VGO_LINE_COMMENT", VgoLanguage.INSTANCE);
  IElementType EOL = new IElementType("VGO_EOL", VgoLanguage.INSTANCE);
  IElementType LPAREN = new IElementType("(", VgoLanguage.INSTANCE);
  IElementType RPAREN = new IElementType(")", VgoLanguage.INSTANCE);
  IElementType LBRACK = new IElementType("[", VgoLanguage.INSTANCE);
  IElementType RBRACK = new IElementType("]", VgoLanguage.INSTANCE);
  IElementType COMMA = new IElementType(",", VgoLanguage.INSTANCE);
  IElementType ARROW = new IElementType("=>", VgoLanguage.INSTANCE);

  IElementType DIRECTIVE = new IElementType("VGO_DIRECTIVE", VgoLanguage.INSTANCE);
  IElementType MODULE_SPEC = new IElementType("VGO_MODULE_SPEC", VgoLanguage.INSTANCE);
  IElementType MODULE_VERSION = new IElementType("VGO_MODULE_VERSION", VgoLanguage.INSTANCE);
  IElementType DEPENDENCY = new IElementType("VGO_DEPENDENCY", VgoLanguage.INSTANCE);
  IElementType REPLACEMENT = new IElementType("VGO_REPLACEMENT", VgoLanguage.INSTANCE);

  class Factory {
    @NotNull
    public static PsiElement createElement(@NotNull ASTNode node) {
      // The `==` checks work only because each type is one shared constant. A new composite type
      // with no branch here falls through to the generic wrapper, so code that looks for a typed
      // interface will not match it.
      IElementType type = node.getElementType();
      if (type == MODULE_SPEC) return new VgoModuleSpecImpl(node);
      if (type == DEPENDENCY) return new VgoDependencyImpl(node);
      if (type == REPLACEMENT) return new VgoReplacementImpl(node);
      return new ASTWrapperPsiElement(node);
    }
  }
}
