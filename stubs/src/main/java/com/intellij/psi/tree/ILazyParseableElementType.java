// Stand-in for the host platform: an element type whose nodes are created from their text.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.impl.source.tree.LazyParseableElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ILazyParseableElementType extends IElementType implements ICompositeElementType {
  public ILazyParseableElementType(@NotNull String debugName) {
    this(debugName, null);
  }

  public ILazyParseableElementType(@NotNull String debugName, @Nullable Language language) {
    super(debugName, language);
  }

  public ILazyParseableElementType(@NotNull String debugName, @Nullable Language language, boolean register) {
    super(debugName, language, register);
  }

  /** Creates the node that holds the given text; the host stand-in attaches the children the builder made. */
  @Nullable
  public ASTNode createNode(CharSequence text) {
    return new LazyParseableElement(this, text);
  }

  @NotNull
  @Override
  public ASTNode createCompositeNode() {
    ASTNode node = createNode(null);
    return node != null ? node : new LazyParseableElement(this, null);
  }
}
