// Stand-in for the host platform: a formatting block over an AST node; its sub-blocks are built once, on first request.
package com.intellij.psi.formatter.common;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public abstract class AbstractBlock implements Block {
  protected final ASTNode myNode;
  protected final Wrap myWrap;
  protected final Alignment myAlignment;
  private List<Block> mySubBlocks;

  protected AbstractBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment) {
    myNode = node;
    myWrap = wrap;
    myAlignment = alignment;
  }

  protected abstract List<Block> buildChildren();

  @NotNull
  @Override
  public TextRange getTextRange() {
    return myNode.getTextRange();
  }

  @NotNull
  @Override
  public List<Block> getSubBlocks() {
    if (mySubBlocks == null) mySubBlocks = buildChildren();
    return mySubBlocks;
  }

  @Nullable
  @Override
  public Wrap getWrap() {
    return myWrap;
  }

  @Nullable
  @Override
  public Indent getIndent() {
    return null;
  }

  @Nullable
  @Override
  public Alignment getAlignment() {
    return myAlignment;
  }

  /**
   * Always false in this stub; the host reports a block incomplete when its node ends unfinished,
   * such as with an error element.
   */
  @Override
  public boolean isIncomplete() {
    return false;
  }

  @NotNull
  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public String toString() {
    return myNode.getText() + " " + getTextRange();
  }
}
