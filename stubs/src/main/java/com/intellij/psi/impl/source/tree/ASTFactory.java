// Stand-in for the host platform: creates tree nodes of the right classes for element types.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import org.jetbrains.annotations.NotNull;

public final class ASTFactory {
  private ASTFactory() {
  }

  /** A leaf for a token: whitespace and comment tokens of the language's parser definition get their own classes. */
  @NotNull
  public static LeafElement leaf(@NotNull IElementType type, @NotNull CharSequence text) {
    if (type == TokenType.WHITE_SPACE) return new PsiWhiteSpaceImpl(type, text);
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(type.getLanguage());
    if (definition != null) {
      if (definition.getWhitespaceTokens().contains(type)) return new PsiWhiteSpaceImpl(type, text);
      if (definition.getCommentTokens().contains(type)) return new PsiCommentImpl(type, text);
    }
    return new LeafPsiElement(type, text);
  }

  @NotNull
  public static LeafElement whitespace(@NotNull CharSequence text) {
    return new PsiWhiteSpaceImpl(TokenType.WHITE_SPACE, text);
  }

  /** A composite node for an element type (lazy element types create their own node from the text). */
  @NotNull
  public static CompositeElement composite(@NotNull IElementType type, @NotNull CharSequence text) {
    if (type instanceof ILazyParseableElementType) {
      ASTNode node = ((ILazyParseableElementType)type).createNode(text);
      if (node instanceof CompositeElement) {
        if (node instanceof LazyParseableElement) ((LazyParseableElement)node).markParsed();
        return (CompositeElement)node;
      }
    }
    else if (type instanceof ICompositeElementType) {
      ASTNode node = ((ICompositeElementType)type).createCompositeNode();
      if (node instanceof CompositeElement) return (CompositeElement)node;
    }
    if (type == TokenType.ERROR_ELEMENT) return new PsiErrorElementImpl("");
    return new CompositeElement(type);
  }
}
