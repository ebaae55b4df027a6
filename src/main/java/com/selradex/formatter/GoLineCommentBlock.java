package com.selradex.formatter;

import com.selradex.GoConstants;
import com.selradex.formatter.settings.GoCodeStyleSettings;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoLineCommentBlock extends GoFormattingModelBuilder.GoFormattingBlock {
  private List<Block> mySubBlocks;

  public GoLineCommentBlock(@NotNull ASTNode node,
                            @Nullable Alignment alignment,
                            @Nullable Indent indent,
                            @NotNull CodeStyleSettings settings,
                            @NotNull SpacingBuilder spacingBuilder,
                            @Nullable GoChildrenAlignment childrenAlignment) {
    super(node, alignment, indent, null, settings, spacingBuilder, childrenAlignment);
  }

  @NotNull
  @Override
  public List<Block> getSubBlocks() {
    // The sub-blocks are built once on first request and reused afterwards.
    if (mySubBlocks == null) {
      mySubBlocks = buildSubBlocks();
    }
    return mySubBlocks;
  }

  @NotNull
  private List<Block> buildSubBlocks() {
    List<Block> result = ContainerUtil.newSmartList();

    TextRange range = getTextRange();
    ASTNode node = getNode();

    String text = node.getText();
    if (canBeFormatted(text)) {
      result.add(new SlashesBlock(node, TextRange.from(range.getStartOffset(), 2)));

      // Counts the run of spaces directly after the slashes. For "//  hello" this is 2, so the
      // text block starts 4 characters into the comment and the old spaces fall between the two
      // blocks.
      int spaceCount = StringUtil.countChars(text, ' ', 2, true);
      result.add(new CommentTextBlock(node, TextRange.create(range.getStartOffset() + 2 + spaceCount, range.getEndOffset())));
    }

    return result;
  }

  @Override
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    if (child1 instanceof SlashesBlock && child2 instanceof CommentTextBlock) {
      GoCodeStyleSettings settings = mySettings.getCustomSettings(GoCodeStyleSettings.class);
      // An empty comment such as "//" has an empty text range, so no space is demanded after the
      // slashes.
      final int minSpaces = settings.ADD_LEADING_SPACE_TO_COMMENTS && !child2.getTextRange().isEmpty() ? 1 : 0;

      // The upper bound is unlimited and no line feeds are allowed, so spaces already beyond the
      // minimum are kept.
      return Spacing.createSpacing(minSpaces, Integer.MAX_VALUE, 0, false, 0);
    }

    return super.getSpacing(child1, child2);
  }

  public static boolean canBeFormatted(@NotNull String commentText) {
    String text = StringUtil.trimStart(commentText, "//");
    int i = text.indexOf(" ");
    String word = text.substring(0, i > 0 ? i : text.length());
    return !ArrayUtil.contains(word, GoConstants.COMPILER_FLAGS) && !"noinspection".equals(word) && !word.startsWith("language=");
  }

  private static class SlashesBlock extends AbstractBlock {
    private final TextRange myTextRange;

    public SlashesBlock(@NotNull ASTNode node, @NotNull TextRange textRange) {
      super(node, null, null);
      myTextRange = textRange;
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
      return true;
    }

    @NotNull
    @Override
    public TextRange getTextRange() {
      return myTextRange;
    }

    @Override
    public String toString() {
      // The node and block ranges are absolute document offsets, so they are shifted by the node's
      // start to index into the node's own characters.
      int start = myNode.getTextRange().getStartOffset();
      return myNode.getChars()
                   .subSequence(myTextRange.getStartOffset() - start, myTextRange.getEndOffset() - start)
                   .toString();
    }
  }

  /**
   * Leaf block covering the comment's words, from after the leading spaces to the comment's end.
   */
  private static class CommentTextBlock extends AbstractBlock {
    private final TextRange myTextRange;

    public CommentTextBlock(@NotNull ASTNode node, @NotNull TextRange textRange) {
      super(node, null, null);
      myTextRange = textRange;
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
      return true;
    }

    @NotNull
    @Override
    public TextRange getTextRange() {
      return myTextRange;
    }

    @NotNull
    public String getText() {
      int start = myNode.getTextRange().getStartOffset();
      return myNode.getChars()
                   .subSequence(myTextRange.getStartOffset() - start, myTextRange.getEndOffset() - start)
                   .toString();
    }

    @Override
    public String toString() {
      return getText();
    }
  }
}
