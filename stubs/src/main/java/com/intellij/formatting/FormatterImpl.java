// Stand-in for the host platform: the formatter; lays out a model's blocks (spacing, indents, alignments) and rewrites the white space between them.
package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.IndentStrategy;
import com.intellij.openapi.editor.LanguageIndentStrategy;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.impl.source.tree.LeafElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recomputes the white space before each leaf block from its spacing and indent, then aligns the
 * blocks. It writes that space back from the last leaf to the first, so the offsets of earlier
 * leaves stay valid. Unlike the platform formatter, it never reads a block's wrap, so no line is
 * broken at the right margin.
 */
public final class FormatterImpl {
  private final CharSequence myText;
  private final TextRange myRange;
  private final CommonCodeStyleSettings.IndentOptions myOptions;
  private final List<Leaf> myLeaves = new ArrayList<>();
  /** By how much the new layout moves the line that the last leaf started. */
  private int myLineShift;

  private FormatterImpl(@NotNull CharSequence text, @NotNull TextRange range, @NotNull CommonCodeStyleSettings.IndentOptions options) {
    myText = text;
    myRange = range;
    myOptions = options;
  }

  /** Formats the white space of the file that lies within the range, after the blocks of the model. */
  public static void format(@NotNull PsiFile file, @NotNull FormattingModel model, @NotNull CommonCodeStyleSettings.IndentOptions options,
                            @NotNull TextRange range) {
    ASTNode root = file.getNode();
    FormatterImpl formatter = new FormatterImpl(root.getText(), range, options);
    formatter.process(model.getRootBlock(), 0, 0, null, new ArrayList<>());
    formatter.align();
    IndentStrategy strategy = LanguageIndentStrategy.getIndentStrategy(file);
    for (int i = formatter.myLeaves.size() - 1; i > 0; i--) {
      Leaf leaf = formatter.myLeaves.get(i);
      if (leaf.shift != 0 && range.containsRange(leaf.start, leaf.end)) formatter.shiftInnerLines(root, leaf, strategy);
      if (!leaf.gap.equals(leaf.oldGap)) replaceWhiteSpace(root, leaf.start - leaf.oldGap.length(), leaf.start, leaf.gap);
    }
  }

  /**
   * The lines inside a block that spans several lines move with its first line, where the
   * language's indent strategy lets the element be indented.
   */
  private void shiftInnerLines(@NotNull ASTNode root, @NotNull Leaf leaf, @NotNull IndentStrategy strategy) {
    String text = myText.subSequence(leaf.start, leaf.end).toString();
    for (int i = text.lastIndexOf('\n'); i >= 0; i = i == 0 ? -1 : text.lastIndexOf('\n', i - 1)) {
      String line = text.substring(i + 1, text.indexOf('\n', i + 1) < 0 ? text.length() : text.indexOf('\n', i + 1));
      String space = line.substring(0, line.length() - line.stripLeading().length());
      if (line.isBlank()) continue;
      int start = leaf.start + i + 1;
      ASTNode node = root.findLeafElementAt(start);
      if (!(node instanceof LeafElement) || node.getStartOffset() + node.getTextLength() < start + space.length() ||
          !strategy.canIndent(node.getPsi())) {
        continue;
      }
      String nodeText = node.getText();
      int from = start - node.getStartOffset();
      ((LeafElement)node).rawReplaceWithText(nodeText.substring(0, from) + indentText(Math.max(0, width(0, space) + leaf.shift)) +
                                             nodeText.substring(from + space.length()));
    }
  }

  /**
   * Walks a block; returns its indent: that of the block it is in, plus its own indent (and that of
   * the blocks above it that start where it starts) when it starts a line.
   */
  private int process(@NotNull Block block, int parentIndent, int indent, @Nullable Spacing spacing, @NotNull List<Alignment> alignments) {
    Indent own = block.getIndent();
    if (own != null && own.getType() == Indent.Type.ABSOLUTE_NONE) parentIndent = indent = 0;
    else indent += columns(own);
    if (block.getAlignment() != null) alignments.add(block.getAlignment());
    List<Block> children = new ArrayList<>();
    for (Block child : block.getSubBlocks()) if (!child.getTextRange().isEmpty()) children.add(child);
    int first = myLeaves.size();
    if (children.isEmpty()) place(block, parentIndent + indent, spacing, alignments);
    else process(children.get(0), parentIndent, indent, spacing, alignments);
    Leaf leaf = myLeaves.get(first);
    int blockIndent = !leaf.lineStart ? parentIndent : leaf.editable ? parentIndent + indent : leaf.lineIndent;
    for (int i = 1; i < children.size(); i++) {
      process(children.get(i), blockIndent, 0, block.getSpacing(children.get(i - 1), children.get(i)), new ArrayList<>());
    }
    return blockIndent;
  }

  private void place(@NotNull Block block, int indent, @Nullable Spacing spacing, @NotNull List<Alignment> alignments) {
    Leaf leaf = new Leaf(block.getTextRange(), alignments);
    Leaf prev = myLeaves.isEmpty() ? null : myLeaves.get(myLeaves.size() - 1);
    int prevEnd = prev == null ? 0 : prev.end;
    leaf.oldGap = leaf.gap = myText.subSequence(prevEnd, leaf.start).toString();
    boolean afterBreak = prevEnd > 0 && myText.charAt(prevEnd - 1) == '\n';
    leaf.editable = prev != null && myRange.containsRange(prevEnd, leaf.start) && leaf.gap.isBlank() &&
                    (spacing == null || !spacing.isReadOnly());
    if (leaf.editable) {
      int breaks = count(leaf.gap, '\n') + (afterBreak ? 1 : 0);
      if (spacing != null) {
        breaks = !spacing.shouldKeepLineFeeds() ? 0 : spacing.getKeepBlankLines() >= breaks ? breaks : spacing.getKeepBlankLines() + 1;
        breaks = Math.max(breaks, spacing.getMinLineFeeds());
      }
      if (afterBreak) breaks = Math.max(breaks, 1);
      if (breaks > 0) {
        leaf.gap = "\n".repeat(breaks - (afterBreak ? 1 : 0)) + indentText(indent);
      }
      else if (spacing != null) {
        int spaces = leaf.gap.indexOf('\n') >= 0 ? spacing.getMinSpaces() : leaf.gap.length();
        leaf.gap = " ".repeat(Math.max(spacing.getMinSpaces(), Math.min(spacing.getMaxSpaces(), spaces)));
      }
    }
    leaf.lineStart = afterBreak || leaf.gap.indexOf('\n') >= 0 || prev == null && leaf.gap.isBlank();
    leaf.lineIndent = leaf.editable ? indent : width(0, leaf.gap.substring(leaf.gap.lastIndexOf('\n') + 1));
    if (leaf.lineStart) myLineShift = leaf.lineIndent - width(0, leaf.oldGap.substring(leaf.oldGap.lastIndexOf('\n') + 1));
    leaf.shift = myLineShift;
    myLeaves.add(leaf);
  }

  /**
   * The first blocks of their lines that share an alignment start in the column of the rightmost of
   * them (blocks that start a line keep their indent).
   */
  private void align() {
    Map<Alignment, List<Leaf>> groups = new LinkedHashMap<>();
    for (Leaf leaf : myLeaves) {
      for (Alignment alignment : leaf.alignments) groups.computeIfAbsent(alignment, a -> new ArrayList<>()).add(leaf);
    }
    boolean changed = true;
    boolean shifted = true;
    // Alignment stops after at most five passes even while columns still move. An alignment's
    // allowBackwardShift flag is never read, so a group only ever moves right, to its rightmost
    // member.
    for (int pass = 0; changed && pass < 5; pass++) {
      changed = false;
      for (List<Leaf> group : groups.values()) {
        if (shifted) computeColumns();
        shifted = false;
        List<Leaf> aligned = new ArrayList<>();
        Set<Integer> lines = new HashSet<>();
        // Only the first block of each line that does not start the line is aligned. The platform
        // formatter also aligns blocks that begin a line, such as parameters continued on new
        // lines, but here those keep their computed indent.
        for (Leaf leaf : group) if (lines.add(leaf.line) && leaf.editable && !leaf.lineStart) aligned.add(leaf);
        int target = 0;
        for (Leaf leaf : aligned) target = Math.max(target, leaf.column);
        for (Leaf leaf : aligned) {
          if (leaf.column < target) {
            leaf.gap += " ".repeat(target - leaf.column);
            changed = shifted = true;
          }
        }
      }
    }
  }

  private void computeColumns() {
    int column = 0;
    int line = 0;
    for (Leaf leaf : myLeaves) {
      String before = leaf == myLeaves.get(0) ? myText.subSequence(0, leaf.start).toString() : leaf.gap;
      String text = myText.subSequence(leaf.start, leaf.end).toString();
      column = advance(column, before);
      line += count(before, '\n');
      leaf.column = column;
      leaf.line = line;
      column = advance(column, text);
      line += count(text, '\n');
    }
  }

  private int advance(int column, @NotNull String text) {
    int lastBreak = text.lastIndexOf('\n');
    return lastBreak >= 0 ? width(0, text.substring(lastBreak + 1)) : width(column, text);
  }

  private int width(int column, @NotNull String text) {
    int tab = Math.max(1, myOptions.TAB_SIZE);
    for (int i = 0; i < text.length(); i++) column = text.charAt(i) == '\t' ? (column / tab + 1) * tab : column + 1;
    return column;
  }

  private int columns(@Nullable Indent indent) {
    if (indent == null) return 0;
    switch (indent.getType()) {
      case NORMAL: return myOptions.INDENT_SIZE;
      case CONTINUATION: return myOptions.CONTINUATION_INDENT_SIZE;
      case SPACES: return indent.getSpaces();
      default: return 0;
    }
  }

  @NotNull
  private String indentText(int columns) {
    if (!myOptions.USE_TAB_CHARACTER || myOptions.TAB_SIZE <= 0) return " ".repeat(columns);
    return "\t".repeat(columns / myOptions.TAB_SIZE) + " ".repeat(columns % myOptions.TAB_SIZE);
  }

  private static int count(@NotNull String s, char c) {
    int result = 0;
    for (int i = 0; i < s.length(); i++) if (s.charAt(i) == c) result++;
    return result;
  }

  /** Replaces the white space leaves in [start, end) of the tree by one leaf of the given text. */
  private static void replaceWhiteSpace(@NotNull ASTNode root, int start, int end, @NotNull String text) {
    List<ASTNode> spaces = new ArrayList<>();
    for (ASTNode leaf = start < end ? root.findLeafElementAt(start) : null; leaf != null && leaf.getStartOffset() < end; leaf = nextLeaf(leaf)) {
      if (!(leaf.getPsi() instanceof PsiWhiteSpace) && leaf.getTextLength() > 0) return;
      spaces.add(leaf);
    }
    if (!spaces.isEmpty() && !text.isEmpty() && spaces.get(0) instanceof LeafElement) {
      ((LeafElement)spaces.remove(0)).rawReplaceWithText(text);
    }
    else if (!text.isEmpty()) {
      ASTNode anchor = root.findLeafElementAt(end);
      if (anchor == null) return;
      while (anchor.getTreeParent() != null && anchor.getTreeParent() != root && anchor.getTreePrev() == null) anchor = anchor.getTreeParent();
      anchor.getTreeParent().addLeaf(TokenType.WHITE_SPACE, text, anchor);
    }
    for (ASTNode space : spaces) space.getTreeParent().removeChild(space);
  }

  @Nullable
  private static ASTNode nextLeaf(@NotNull ASTNode node) {
    ASTNode next = node;
    while (next != null && next.getTreeNext() == null) next = next.getTreeParent();
    if (next == null) return null;
    next = next.getTreeNext();
    while (next.getFirstChildNode() != null) next = next.getFirstChildNode();
    return next;
  }

  private static final class Leaf {
    final int start, end;
    final List<Alignment> alignments;
    String oldGap, gap;
    boolean editable, lineStart;
    /** The indent of the line, when the leaf starts it; by how much the line's indent changes. */
    int lineIndent, shift;
    int column, line;

    Leaf(@NotNull TextRange range, @NotNull List<Alignment> alignments) {
      start = range.getStartOffset();
      end = range.getEndOffset();
      this.alignments = alignments;
    }
  }
}
