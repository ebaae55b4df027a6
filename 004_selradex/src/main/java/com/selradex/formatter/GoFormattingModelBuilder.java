package com.selradex.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Go formatter. Only the block the special blocks (line comments, raw strings) extend is here
 * so far.
 */
public class GoFormattingModelBuilder {
  /**
   * A block over a node: one sub-block for each child that is not white space, spacing from the
   * spacing builder.
   */
  public static class GoFormattingBlock extends AbstractBlock {
    @NotNull protected final CodeStyleSettings mySettings;
    @NotNull protected final SpacingBuilder mySpacingBuilder;
    @Nullable private final Indent myIndent;
    @Nullable protected final GoChildrenAlignment myChildrenAlignment;

    public GoFormattingBlock(@NotNull ASTNode node,
                             @Nullable Alignment alignment,
                             @Nullable Indent indent,
                             @Nullable Wrap wrap,
                             @NotNull CodeStyleSettings settings,
                             @NotNull SpacingBuilder spacingBuilder,
                             @Nullable GoChildrenAlignment childrenAlignment) {
      super(node, wrap, alignment);
      mySettings = settings;
      mySpacingBuilder = spacingBuilder;
      myIndent = indent;
      myChildrenAlignment = childrenAlignment;
    }

    @Override
    protected List<Block> buildChildren() {
      List<Block> result = new ArrayList<>();
      for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        if (child.getElementType() == TokenType.WHITE_SPACE || child.getTextLength() == 0) continue;
        result.add(new GoFormattingBlock(child, null, Indent.getNoneIndent(), null, mySettings, mySpacingBuilder, null));
      }
      return result;
    }

    @Nullable
    @Override
    public Indent getIndent() {
      return myIndent;
    }

    @Nullable
    @Override
    public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
      return mySpacingBuilder.getSpacing(this, child1, child2);
    }

    @Override
    public boolean isLeaf() {
      return myNode.getFirstChildNode() == null;
    }
  }
}
