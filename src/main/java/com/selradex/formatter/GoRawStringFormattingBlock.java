/*
 * Formats a raw string literal by cutting its text into one child block per line, and it tells the
 * formatter that the whitespace between those children is read-only, so reformatting keeps the
 * literal's content as written. getSubBlocks builds the children once and caches them. Each nested
 * block reports an absolute document range, while the split itself is computed on the node's own
 * characters.
 */
package com.selradex.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GoRawStringFormattingBlock extends GoFormattingModelBuilder.GoFormattingBlock {
  private List<Block> mySubBlocks;

  public GoRawStringFormattingBlock(@NotNull ASTNode node,
                                    @Nullable Alignment alignment,
                                    @NotNull CodeStyleSettings settings,
                                    @NotNull SpacingBuilder spacingBuilder,
                                    @Nullable GoChildrenAlignment childrenAlignment) {
    super(node, alignment, Indent.getNoneIndent(), null, settings, spacingBuilder, childrenAlignment);
  }

  @NotNull
  public List<Block> getSubBlocks() {
    // Built on the first request and reused after that, so every call returns the same block
    // objects.
    if (mySubBlocks == null) {
      mySubBlocks = buildSubBlocks();
    }
    return mySubBlocks;
  }

  // Splits the raw string into line blocks, each starting at a line break
  @NotNull
  private List<Block> buildSubBlocks() {
    List<Block> result = ContainerUtil.newSmartList();
    CharSequence chars = getNode().getChars();
    int startOffset = 0;
    // Take a seven-character literal with newlines at 2 and 4: the loop yields [0,2) and [2,4),
    // and the tail step adds [4,7), so the second and third blocks begin with their newline. Empty
    // text yields no blocks.
    for (int i = 0, length = chars.length(); i < length; i++) {
      char c = chars.charAt(i);
      // The i > startOffset guard only skips a newline at index 0, which would otherwise give an
      // empty range; that newline stays inside the first block.
      if (c == '\n' && i > startOffset) {
        result.add(new PartialBlock(getNode(), new TextRange(startOffset, i)));
        startOffset = i;
      }
    }
    if (startOffset < chars.length()) {
      result.add(new PartialBlock(getNode(), new TextRange(startOffset, chars.length())));
    }
    return result;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Nullable
  @Override
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    // Read-only spacing between neighbouring lines keeps the formatter from changing the line
    // breaks and indentation inside the literal.
    if (child1 instanceof PartialBlock && child2 instanceof PartialBlock) {
      return Spacing.getReadOnlySpacing();
    }
    return super.getSpacing(child1, child2);
  }

  private static class PartialBlock extends AbstractBlock {
    private TextRange myTextRange;

    protected PartialBlock(@NotNull ASTNode node, @NotNull TextRange textRange) {
      super(node, null, null);
      // Ranges arrive relative to the node; adding the node's start offset makes them document
      // offsets, which toString subtracts again to slice the node's characters.
      myTextRange = textRange.shiftRight(myNode.getTextRange().getStartOffset());
    }

    @Override
    protected List<Block> buildChildren() {
      return ContainerUtil.emptyList();
    }

    @Nullable
    @Override
    public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
      return null;
    }

    @Override
    public boolean isLeaf() {
      return false;
    }

    @NotNull
    @Override
    public TextRange getTextRange() {
      return myTextRange;
    }

    @Override
    public String toString() {
      int startOffset = myNode.getTextRange().getStartOffset();
      return myNode.getChars().subSequence(myTextRange.getStartOffset() - startOffset, myTextRange.getEndOffset() - startOffset).toString();
    }
  }
}
