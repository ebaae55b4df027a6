/*
 * Expression element for a string literal, holding either a raw or an interpreted string token,
 * which getRawString or getString returns. Text replacement, the escaper and decoding are all
 * delegated to GoPsiImplUtil, so this class only locates tokens and routes calls. GoTypeInference
 * types every such literal as an untyped string.
 */
package com.selradex.psi.impl;

import com.selradex.util.GoStringLiteralEscaper;
import com.selradex.GoTypes;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoStringLiteralImpl extends GoExpressionImpl implements GoStringLiteral {
  public GoStringLiteralImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitStringLiteral(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitStringLiteral; any other visitor goes on to GoExpressionImpl.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public PsiElement getRawString() {
    // Null when the literal is not a raw string.
    return findChildByType(GoTypes.RAW_STRING);
  }

  @Override
  @Nullable
  public PsiElement getString() {
    // Null when the literal is not an interpreted string.
    return findChildByType(GoTypes.STRING);
  }

  @Override
  @NotNull
  public GoStringLiteral updateText(@NotNull String text) {
    // Only forwards; the replacement itself happens in GoPsiImplUtil.updateText.
    return GoPsiImplUtil.updateText(this, text);
  }

  @Override
  @NotNull
  public GoStringLiteralEscaper createLiteralTextEscaper() {
    return GoPsiImplUtil.createLiteralTextEscaper(this);
  }

  @Override
  @NotNull
  public String getDecodedText() {
    // The decoded value is computed by GoPsiImplUtil, never cached here.
    return GoPsiImplUtil.getDecodedText(this);
  }
}
