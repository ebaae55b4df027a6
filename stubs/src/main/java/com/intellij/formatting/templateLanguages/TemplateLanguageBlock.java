// Stand-in for the host platform: a block of a template file's node; its data text is laid out by the data language's blocks.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateLanguageBlock extends AbstractBlock {
  private final TemplateLanguageBlockFactory myBlockFactory;
  private final CodeStyleSettings mySettings;
  private final List<DataLanguageBlockWrapper> myForeignChildren;

  protected TemplateLanguageBlock(@NotNull ASTNode node, @Nullable Wrap wrap, @Nullable Alignment alignment,
                                  @NotNull TemplateLanguageBlockFactory blockFactory, @NotNull CodeStyleSettings settings,
                                  @Nullable List<DataLanguageBlockWrapper> foreignChildren) {
    super(node, wrap, alignment);
    myBlockFactory = blockFactory;
    mySettings = settings;
    myForeignChildren = foreignChildren;
  }

  /** The type of the template's data text, whose blocks come from the data language's formatter. */
  protected abstract IElementType getTemplateTextElementType();

  /**
   * A block per child node; the data text gets the data language's blocks that lie in it (none when the
   * data language has no formatter: the text is then left as it is).
   */
  @Override
  protected List<Block> buildChildren() {
    List<Block> blocks = new ArrayList<>();
    for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == TokenType.WHITE_SPACE || child.getTextLength() == 0) continue;
      List<DataLanguageBlockWrapper> inside = foreignChildrenIn(child.getTextRange());
      if (child.getElementType() == getTemplateTextElementType()) blocks.addAll(inside);
      else blocks.add(myBlockFactory.createTemplateLanguageBlock(child, null, null, inside, mySettings));
    }
    return blocks;
  }

  /** The foreign blocks inside the range; one that reaches out of it gives its sub-blocks instead. */
  @NotNull
  private List<DataLanguageBlockWrapper> foreignChildrenIn(@NotNull TextRange range) {
    List<DataLanguageBlockWrapper> result = new ArrayList<>();
    if (myForeignChildren != null) collect(myForeignChildren, range, result);
    return result;
  }

  private static void collect(@NotNull List<? extends Block> blocks, @NotNull TextRange range, @NotNull List<DataLanguageBlockWrapper> result) {
    for (Block block : blocks) {
      if (range.contains(block.getTextRange())) result.add((DataLanguageBlockWrapper)block);
      else if (range.intersects(block.getTextRange())) collect(block.getSubBlocks(), range, result);
    }
  }

  @Nullable
  @Override
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    return null;
  }

  @Override
  public boolean isLeaf() {
    return myNode.getFirstChildNode() == null;
  }
}
