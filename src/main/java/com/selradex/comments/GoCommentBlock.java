package com.selradex.comments;

import com.selradex.GoCommentsConverter;
import com.intellij.psi.PsiComment;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A doc comment split into blocks by the Go doc comment rules: paragraphs of unindented lines, "# Title"
 * headings set off by blank lines, lists (lines starting with a marker, their continuation lines, and
 * blank lines that more items follow), and code blocks of other indented lines. A paragraph made only of "[Text]: URL" lines defines links and is not shown.
 */
public class GoCommentBlock {
  private static final Pattern LINK_DEFINITION = Pattern.compile("\\[([^\\[\\]]+)]:\\s+(\\S+)");

  @NotNull private final List<GoCommentSpan> mySpans = new ArrayList<>();
  @NotNull private final Map<String, GoLinkDefinition> myLinks = new LinkedHashMap<>();

  private GoCommentBlock() {
  }

  @NotNull
  public static GoCommentBlock parse(@NotNull List<PsiComment> comments) {
    return parseLines(GoCommentsConverter.toStringList(comments));
  }

  @NotNull
  public static GoCommentBlock parseLines(@NotNull List<String> texts) {
    List<GoCommentLine> lines = new ArrayList<>();
    for (String text : texts) lines.add(new GoCommentLine(text));
    GoCommentBlock block = new GoCommentBlock();
    int i = 0;
    while (i < lines.size()) {
      GoCommentLine line = lines.get(i);
      int end;
      if (line.isBlank()) {
        i++;
        continue;
      }
      if (line.getListItemType() != null) {
        // an indented list ends at an unindented line; after blank lines a list goes on only with another item
        boolean indented = line.getIndent() > 0;
        end = i + 1;
        while (end < lines.size()) {
          GoCommentLine next = lines.get(end);
          if (next.isBlank()) {
            int k = end;
            while (k < lines.size() && lines.get(k).isBlank()) k++;
            if (k == lines.size() || lines.get(k).getListItemType() == null || indented && lines.get(k).getIndent() == 0) break;
          }
          else if (indented && next.getIndent() == 0) {
            break;
          }
          end++;
        }
        block.add(GoCommentSpanType.LIST, lines, i, end);
      }
      else if (line.getIndent() > 0) {
        end = i + 1;
        while (end < lines.size() && (lines.get(end).isBlank() || lines.get(end).getIndent() > 0)) end++;
        block.add(GoCommentSpanType.CODE, lines, i, end);
      }
      else if (isHeading(line) && (i == 0 || lines.get(i - 1).isBlank()) && (i + 1 == lines.size() || lines.get(i + 1).isBlank())) {
        end = i + 1;
        block.add(GoCommentSpanType.HEADING, lines, i, end);
      }
      else {
        end = i + 1;
        while (end < lines.size() && !lines.get(end).isBlank() && lines.get(end).getIndent() == 0 &&
               lines.get(end).getListItemType() == null) {
          end++;
        }
        if (!block.addLinkDefinitions(lines.subList(i, end))) block.add(GoCommentSpanType.TEXT, lines, i, end);
      }
      i = end;
    }
    return block;
  }

  private static boolean isHeading(@NotNull GoCommentLine line) {
    String text = line.getLineText();
    return text.length() > 2 && text.charAt(0) == '#' && (text.charAt(1) == ' ' || text.charAt(1) == '\t') && !line.getTrimmedLineText().equals("#");
  }

  private void add(@NotNull GoCommentSpanType type, @NotNull List<GoCommentLine> lines, int start, int end) {
    // blank lines at the end belong to no block
    while (end > start && lines.get(end - 1).isBlank()) end--;
    mySpans.add(new GoCommentSpan(type, new ArrayList<>(lines.subList(start, end))));
  }

  /** Takes the paragraph's lines as link definitions when each of them is one; the first definition of a text wins. */
  private boolean addLinkDefinitions(@NotNull List<GoCommentLine> paragraph) {
    List<GoLinkDefinition> definitions = new ArrayList<>();
    for (GoCommentLine line : paragraph) {
      Matcher matcher = LINK_DEFINITION.matcher(line.getTrimmedLineText());
      if (!matcher.matches()) return false;
      definitions.add(new GoLinkDefinition(matcher.group(1), matcher.group(2)));
    }
    for (GoLinkDefinition definition : definitions) myLinks.putIfAbsent(definition.getLinkText(), definition);
    return true;
  }

  @NotNull
  public List<GoCommentSpan> getSpans() {
    return Collections.unmodifiableList(mySpans);
  }

  /** The link definitions by their text. */
  @NotNull
  public Map<String, GoLinkDefinition> getLinks() {
    return Collections.unmodifiableMap(myLinks);
  }
}
