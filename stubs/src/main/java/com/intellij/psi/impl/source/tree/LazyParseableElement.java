// Stand-in for the host platform: a composite node created from its text; the builder attaches its children, else the text is tokenized on first access.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LazyParseableElement extends CompositeElement {
  private CharSequence myText;
  private boolean myParsed;

  public LazyParseableElement(@NotNull IElementType type, @Nullable CharSequence buffer) {
    super(type);
    myText = buffer == null ? null : buffer.toString();
    if (myText == null) myParsed = true;
  }

  /** The children were (or will be) attached by the tree builder: no parsing of the text is needed. */
  public void markParsed() {
    myParsed = true;
    myText = null;
  }

  public boolean isParsed() {
    return myParsed;
  }

  @Override
  protected void ensureParsed() {
    if (myParsed) return;
    synchronized (this) {
      if (myParsed) return;
      myParsed = true;
      CharSequence text = myText;
      myText = null;
      if (text == null || text.length() == 0) return;
      for (TreeElement child : parseText(text)) rawAddChild(child);
    }
  }

  /**
   * The children for the text: parsed by the language's parser with this element type as the root (as the host does for
   * lazy elements); when that gives other text, one leaf per token of the language's lexer.
   */
  @NotNull
  protected java.util.List<TreeElement> parseText(@NotNull CharSequence text) {
    java.util.List<TreeElement> result = new java.util.ArrayList<>();
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(getElementType().getLanguage());
    if (definition == null) {
      result.add(ASTFactory.leaf(com.intellij.psi.TokenType.BAD_CHARACTER, text));
      return result;
    }
    if (!(this instanceof FileElement)) {
      try {
        com.intellij.lang.PsiBuilder builder = com.intellij.lang.PsiBuilderFactory.getInstance().createBuilder(definition, definition.createLexer(null), text);
        com.intellij.lang.ASTNode root = definition.createParser(null).parse(getElementType(), builder);
        if (root instanceof CompositeElement && root.getText().contentEquals(text)) {
          for (TreeElement child = ((CompositeElement)root).getFirstChildNode(); child != null; ) {
            TreeElement next = child.getTreeNext();
            result.add(child);
            child = next;
          }
          ((CompositeElement)root).rawRemoveAllChildren();
          return result;
        }
      }
      catch (RuntimeException | AssertionError ignored) {
      }
    }
    Lexer lexer = definition.createLexer(null);
    lexer.start(text, 0, text.length(), 0);
    int last = 0;
    while (lexer.getTokenType() != null) {
      result.add(ASTFactory.leaf(lexer.getTokenType(), text.subSequence(lexer.getTokenStart(), lexer.getTokenEnd())));
      last = lexer.getTokenEnd();
      lexer.advance();
    }
    if (last < text.length()) result.add(ASTFactory.leaf(com.intellij.psi.TokenType.BAD_CHARACTER, text.subSequence(last, text.length())));
    return result;
  }

  @Override
  public int getTextLength() {
    CharSequence text = myText;
    if (!myParsed && text != null) return text.length();
    return super.getTextLength();
  }

  @NotNull
  @Override
  public String getText() {
    CharSequence text = myText;
    if (!myParsed && text != null) return text.toString();
    return super.getText();
  }

  @Nullable
  public CharSequence getBuffer() {
    return myText;
  }
}
