/*
 * Lazily parsed block element whose opening and closing braces are looked up among its children.
 * It also gathers the names declared directly in the block, using a two-stage traversal:
 * statements are first mapped to their declarations, then declarations to their named definitions.
 * The resulting set of names is cached on the element.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoCompositeElement;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoVarOrConstDeclaration;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVarOrConstSpec;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoLazyBlockImpl extends LazyParseablePsiElement implements GoCompositeElement {
  public GoLazyBlockImpl(@NotNull IElementType type, @Nullable CharSequence text) {
    super(type, text);
  }

  public GoLazyBlockImpl(ASTNode node) {
    // Copies the node's type and text into a new unparsed element instead of wrapping the node
    // itself.
    super(node.getElementType(), node.getText());
  }

  @NotNull
  public PsiElement getLbrace() {
    ASTNode child = findChildByType(GoTypes.LBRACE);
    final PsiElement lbraceElement = child != null ? child.getPsi() : null;
    // The message carries the block's text and its parent's text, so a block found without an
    // opening brace can be told apart when the assertion fires.
    assert lbraceElement != null : getText() + "\n parent=" + getParent().getText();
    return lbraceElement;
  }

  @Nullable
  public PsiElement getRbrace() {
    ASTNode child = findChildByType(GoTypes.RBRACE);
    return child != null ? child.getPsi() : null;
  }

  @Override
  public String toString() {
    return getNode().getElementType().toString();
  }

  @NotNull
  public Set<String> getNamedElements() {
    // The cache depends on this element, so the set is rebuilt after the block changes. Mapping to
    // a Set collapses duplicates: two definitions both named x give one entry.
    return CachedValuesManager.getCachedValue(this,
                                 () -> CachedValueProvider.Result.create(ContainerUtil.map2Set(calcNamedElements(), PsiNamedElement::getName),
                                                                         this));
  }

  @NotNull
  private List<GoNamedElement> calcNamedElements() {
    // Only direct children are walked, so names declared inside nested blocks are not collected
    // here.
    return GoPsiImplUtil.goTraverser()
      .children(this)
      .flatMap(psiElement -> {
        if (psiElement instanceof GoSimpleStatement) {
          // A simple statement adds at most its short variable declaration, as in x, y := 1, 2.
          return ContainerUtil.createMaybeSingletonList(((GoSimpleStatement)psiElement).getShortVarDeclaration());
        }
        if (psiElement instanceof GoStatement) {
          // A statement may hold a var, const or type declaration; the getters that find none give
          // null, and the second stage matches none of its cases for null.
          return ContainerUtil.newSmartList(((GoStatement)psiElement).getVarDeclaration(),
                                            ((GoStatement)psiElement).getConstDeclaration(),
                                            ((GoStatement)psiElement).getTypeDeclaration());
        }
        return ContainerUtil.emptyIterable();
      })
      .flatMap(declaration -> {
        // A grouped type declaration such as type (A int; B string) contributes both specs, A and
        // B.
        if (declaration instanceof GoTypeDeclaration) return ((GoTypeDeclaration)declaration).getTypeSpecList();
        if (declaration instanceof GoVarOrConstDeclaration) {
          List<GoVarOrConstDefinition> result = ContainerUtil.newSmartList();
          // The raw cast lets definitions from any spec, var or const, be added to one list
          // despite the wildcard type.
          for (GoVarOrConstSpec<?> specWildcard : ((GoVarOrConstDeclaration)declaration).getSpecList()) {
            //noinspection unchecked
            result.addAll(((GoVarOrConstSpec)specWildcard).getDefinitionList());
          }
          return result;
        }
        // The short declaration kept by the first stage is broken into its definitions here, so x,
        // y := 1, 2 yields x and y.
        if (declaration instanceof GoShortVarDeclaration) return ((GoShortVarDeclaration)declaration).getDefinitionList();
        return null;
      })
      .filter(GoNamedElement.class)
      .toList();
  }
}
