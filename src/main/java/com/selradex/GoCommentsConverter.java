/*
 * Turns Go comment elements into plain text lines or HTML. For HTML, toHtml has GoCommentBlock
 * split the comments into spans and sends each span to a printer chosen by its type. Paragraph and
 * list text goes through emphasize, which tokenizes it with GoCommentParser, escapes punctuation
 * and asks a GoCommentLinkProvider which words, dotted chains and doc links become anchors. Code
 * blocks are escaped on a separate path, with their common indent removed. toStringList and
 * getValidCommentText only strip comment delimiters, and the converter keeps no state between
 * calls.
 */
package com.selradex;

import com.selradex.comments.GoCommentBlock;
import com.selradex.comments.GoCommentLine;
import com.selradex.comments.GoCommentListItemType;
import com.selradex.comments.GoCommentParser;
import com.selradex.comments.GoCommentSpan;
import com.selradex.comments.GoCommentSpanType;
import com.selradex.comments.GoCommentToken;
import com.selradex.comments.GoCommentTokenType;
import com.selradex.comments.GoDocLinkToken;
import com.selradex.comments.GoLinkDefinition;
import com.selradex.comments.GoTextLinkToken;
import com.selradex.psi.presentation.GoPsiPresentationBuilder;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoCommentsConverter {
  /**
   * Splits block comment bodies into lines for toStringList.
   */
  private static final Pattern SPLIT_BY_LINES = Pattern.compile("(\r|\n|\r\n)");

  @NotNull
  public String toText(@NotNull List<PsiComment> comments) {
    // Uses the default of toStringList, so block comments have their common indent removed before
    // joining.
    return StringUtil.join(toStringList(comments), "\n");
  }

  @NotNull
  public String toHtml(@NotNull List<PsiComment> comments, @Nullable GoCommentLinkProvider linkProvider) {
    // The default provider returns no links, so the only anchors left are those from URL and
    // text-link tokens.
    if (linkProvider == null) {
      linkProvider = GoCommentLinkProvider.DEFAULT_PROVIDER;
    }

    GoCommentBlock block = GoCommentBlock.parse(comments);
    StringBuilder result = new StringBuilder();

    for (GoCommentSpan span : block.getSpans()) {
      GoCommentSpanType type = span.getType();
      // A span whose type matches no case adds nothing to the output.
      switch (type) {
        case HEADING:
          printHeading(result, span);
          break;
        case TEXT:
          printParagraph(result, linkProvider, block, span);
          break;
        case LIST:
          printList(result, linkProvider, block, span);
          break;
        case CODE:
          printCodeBlock(result, span);
          break;
      }
    }
    return result.toString();
  }

  /**
   * Uses only the first line of the span. An empty span emits no heading at all.
   */
  private static void printHeading(@NotNull StringBuilder result, @NotNull GoCommentSpan span) {
    GoCommentLine loneLine = ContainerUtil.getFirstItem(span.getLines());
    if (loneLine != null) {
      // trimStart drops a single "#" prefix and keeps what follows. A line "# A<B" becomes "<h2>
      // A&lt;B</h2>", with its leading space kept.
      String header = StringUtil.trimStart(loneLine.getTrimmedLineText(), "#");
      result.append("<h2>").append(StringUtil.escapeXmlEntities(header)).append("</h2>\n");
    }
  }

  /**
   * Puts every trimmed line of the span into one <p>, each followed by a newline. The block's link
   * definitions are passed on so that text links inside the lines resolve.
   */
  private static void printParagraph(@NotNull StringBuilder result,
                                     @NotNull GoCommentLinkProvider linkProvider,
                                     @NotNull GoCommentBlock block,
                                     @NotNull GoCommentSpan span) {
    result.append("<p>");
    for (GoCommentLine line : span.getLines()) {
      String lineText = line.getTrimmedLineText();
      result.append(emphasize(lineText, linkProvider, block.getLinks())).append("\n");
    }
    result.append("</p>\n");
  }

  /**
   * Puts a newline after every line except the last and collapses runs of blank lines. For lines
   * "a", "", "", "b" the output is "a\n" then "\n" from the first blank, nothing from the second,
   * then "b", giving "a\n\nb".
   */
  private static void printCodeBlock(@NotNull StringBuilder result, @NotNull GoCommentSpan span) {
    result.append("<pre>");
    GoCommentLine last = ContainerUtil.getLastItem(span.getLines());
    boolean prevBlank = false;
    for (GoCommentLine line : span.getLines()) {
      boolean addNewline = line != last;
      String lineText = line.getLineText();
      // Blank lines add no text, and they are never cut by the common indent.
      if (lineText.isBlank()) {
        if (prevBlank) {
          addNewline = false;
        }
        prevBlank = true;
      }
      else {
        // Cuts span.getMinCommonIndent() leading characters from each non-blank line, so every
        // such line must be at least that long.
        result.append(escapeCode(lineText.substring(span.getMinCommonIndent())));
        prevBlank = false;
      }
      if (addNewline) {
        result.append("\n");
      }
    }
    result.append("</pre>\n");
  }

  /**
   * Tokenizes with an empty link map, so no text-link tokens can come out. Only single-character
   * punctuation tokens '<' and '&' are rewritten, and every other token is copied as it is,
   * including '>' and quotes.
   */
  @NotNull
  private static String escapeCode(@NotNull String text) {
    GoCommentParser parser = new GoCommentParser(text, Collections.emptyMap());
    StringBuilder result = new StringBuilder();

    GoCommentToken token;
    while ((token = parser.getNext()) != null) {
      String tokenText = token.getRange().substring(text);
      if (token.getType() == GoCommentTokenType.PUNCTUATION && tokenText.length() == 1) {
        String escaped;
        switch (tokenText.charAt(0)) {
          case '<':
            escaped = "&lt;";
            break;
          case '&':
            escaped = "&amp;";
            break;
          default:
            escaped = tokenText;
        }
        result.append(escaped);
      }
      else {
        result.append(tokenText);
      }
    }

    return result.toString();
  }

  /**
   * Takes ordered or unordered from the first line. If that line is not a list item, the whole
   * span is dropped.
   */
  private static void printList(@NotNull StringBuilder result,
                                @NotNull GoCommentLinkProvider linkProvider,
                                @NotNull GoCommentBlock block,
                                @NotNull GoCommentSpan span) {
    GoCommentLine firstLine = ContainerUtil.getFirstItem(span.getLines());
    GoCommentListItemType listType = firstLine != null ? firstLine.getListItemType() : null;
    if (listType == null) {
      return;
    }

    result.append(listType.isNumbered() ? "<ol>\n" : "<ul>\n");
    boolean first = true;
    for (GoCommentLine line : span.getLines()) {
      String lineText = line.getTrimmedLineText();
      GoCommentListItemType itemType = line.getListItemType();
      // A marker whose numbering differs from the list's own is not a new item. It falls through
      // and is handled as plain text.
      if (itemType != null && itemType.isNumbered() == listType.isNumbered()) {
        // Closes the previous item before opening the next one, so each <li><p> gets exactly one
        // closing tag.
        if (!first) {
          result.append("</p></li>\n");
        }
        result.append("<li");
        String value = itemType.getNumericValue();
        String itemText;
        if (value != null) {
          result.append(" value=\"").append(value).append("\"");
          // Removes the number plus one delimiter character. For "3. foo" with value "3",
          // substring(2) gives " foo", which trim turns into "foo", and the item gets value="3".
          itemText = lineText.substring(value.length() + 1);
        }
        else {
          // A bullet item drops only its one marker character.
          itemText = lineText.substring(1);
        }
        result.append(">");
        result.append("<p>").append(emphasize(itemText.trim(), linkProvider, block.getLinks()));
      }
      else if (lineText.isBlank()) {
        // A blank line inside an item starts a new paragraph within the same <li>.
        result.append("</p><p>");
      }
      else {
        // Continuation lines are escaped but not emphasized, so they never get links.
        result.append(StringUtil.escapeXmlEntities(lineText));
      }
      result.append("\n");
      first = false;
    }
    // first is false whenever any line ran, and the first line is always an item, so the last open
    // item is closed here.
    if (!first) {
      result.append("</p></li>\n");
    }
    result.append(listType.isNumbered() ? "</ol>\n" : "</ul>\n");
  }

  /**
   * trimIndent removes the common indent. Then each leading tab becomes one
   * GoPsiPresentationBuilder.INDENT, so "\tx" turns into INDENT + "x". The separators are kept so
   * the lines join back unchanged, and the whole result is escaped once.
   */
  @NonNls
  @NotNull
  public String convertCodeToHtml(@NonNls @NotNull String code) {
    StringBuilder result = new StringBuilder();
    String tab = GoPsiPresentationBuilder.INDENT;

    for (String line : StringUtil.splitByLinesKeepSeparators(StringsKt.trimIndent(code))) {
      // With stopAtOtherChar set to true, only the leading run of tabs is counted.
      int tabsCount = StringUtil.countChars(line, '\t', 0, true);
      result.append(StringUtil.repeat(tab, tabsCount)).append(line.substring(tabsCount));
    }

    return "<pre>" + StringUtil.escapeXmlEntities(result.toString()) + "</pre>";
  }

  @NotNull
  public static List<String> toStringList(@NotNull List<PsiComment> comments) {
    return toStringList(comments, true);
  }

  /**
   * Token types other than line and block comments add nothing to the list.
   */
  @NotNull
  public static List<String> toStringList(@NotNull List<PsiComment> comments, boolean trimMultilineComments) {
    List<String> strings = new ArrayList<>();
    for (PsiComment comment : comments) {
      IElementType type = comment.getTokenType();
      if (type == GoParserDefinition.Lazy.LINE_COMMENT) {
        // Strips "//" and then at most one space, so "//  x" becomes " x".
        strings.add(StringUtil.trimStart(StringUtil.trimStart(comment.getText(), "//"), " "));
      }
      else if (type == GoParserDefinition.Lazy.MULTILINE_COMMENT) {
        String text = StringUtil.trimEnd(comment.getText(), "*/");
        text = StringUtil.trimStart(text, "/*");
        if (trimMultilineComments) {
          text = StringsKt.trimIndent(text);
        }
        Collections.addAll(strings, SPLIT_BY_LINES.split(text));
      }
    }
    return strings;
  }

  @Nullable
  public String getValidCommentText(@NotNull PsiComment comment) {
    IElementType type = comment.getNode().getElementType();
    if (type == GoParserDefinition.Lazy.LINE_COMMENT) {
      return StringUtil.trimStart(comment.getText(), "//").trim();
    }
    else if (type == GoParserDefinition.Lazy.MULTILINE_COMMENT) {
      String commentText = StringUtil.trimStart(comment.getText(), "/*");
      return commentText.endsWith("*/") ? StringUtil.trimEnd(commentText, "*/").trim() : null;
    }
    else {
      return null;
    }
  }

  /**
   * Walks the tokens in order and keeps the previous token, because whether a word may be linked
   * depends on what comes just before it.
   */
  @NonNls
  private static String emphasize(@NotNull String text, @NotNull GoCommentLinkProvider linkProvider, @NotNull Map<String,GoLinkDefinition> linkDefs) {
    StringBuilder result = new StringBuilder();
    GoCommentParser parser = new GoCommentParser(text, linkDefs);

    GoCommentToken prevToken = null;
    GoCommentToken token;
    while ((token = parser.getNext()) != null) {
      String tokenText = token.getRange().substring(text);
      GoCommentTokenType tokenType = token.getType();
      switch (tokenType) {
        case SPACE:
          result.append(tokenText);
          break;
        case WORD:
          // A word is linked only when the previous token is not a left bracket and, in the
          // parser's terms, is a strong word boundary.
          String link = parser.isLeftBracket(prevToken) || !parser.isStrongWordBoundary(prevToken)
                        ? null
                        : linkProvider.getWordLink(tokenText);
          if (link != null) {
            appendLink(result, link, tokenText);
          }
          else {
            result.append(tokenText);
          }
          break;
        case WORD_CHAIN:
          // Parts are matched to links by index, and parts past the end of the list stay plain.
          // For "fmt.Println" with links [u] the output is <a href="u">fmt</a>.Println.
          List<String> words = StringUtil.split(tokenText, ".");
          List<String> links = parser.isLeftBracket(prevToken) ? Collections.emptyList() : linkProvider.getWordChainLinks(words);
          if (links.isEmpty()) {
            result.append(tokenText);
            break;
          }

          List<Pair<String, String>> textAndUrls = new ArrayList<>();
          for (int i = 0; i < words.size(); i++) {
            String s = words.get(i);
            String v = i < links.size() ? links.get(i) : null;
            textAndUrls.add(Pair.create(s, v));
          }
          appendLinks(result, textAndUrls);
          break;
        case URL:
          appendLink(result, tokenText, tokenText);
          break;
        case PUNCTUATION:
          CharSequence textForHTML = getPunctuationTextForHTML(tokenText);
          result.append(textForHTML);
          break;
        case TEXT_LINK:
          GoTextLinkToken textLink = (GoTextLinkToken)token;
          GoLinkDefinition definition = textLink.getLinkDefinition();
          // The definition's URL and text are escaped here, because appendLink inserts its
          // arguments unchanged.
          appendLink(result, StringUtil.escapeXmlEntities(definition.getUrl()), StringUtil.escapeXmlEntities(definition.getLinkText()));
          break;
        case DOC_LINK:
          List<Pair<String, String>> docLinks = linkProvider.getDocLinkLinks((GoDocLinkToken)token, tokenText);
          // When the provider has nothing for a doc link, the token's raw text is kept.
          if (docLinks.isEmpty()) {
            result.append(tokenText);
          }
          else {
            appendLinks(result, docLinks);
          }
          break;
      }
      prevToken = token;
    }
    return result.toString();
  }

  /**
   * Joins the parts with "." and writes a part as plain text when its URL is null.
   */
  private static void appendLinks(@NotNull StringBuilder result, @NotNull List<Pair<String, String>> textAndUrls) {
    boolean first = true;
    for (Pair<String, String> textAndUrl : textAndUrls) {
      if (!first) result.append(".");
      String text = textAndUrl.first;
      String url = textAndUrl.second;
      if (url != null) {
        appendLink(result, url, text);
      }
      else {
        result.append(text);
      }
      first = false;
    }
  }

  /**
   * Inserts url and text exactly as given, so escaping them is the caller's job.
   */
  private static void appendLink(@NotNull StringBuilder result, @NotNull String url, @NotNull String text) {
    result.append("<a href=\"").append(url).append("\">").append(text).append("</a>");
  }

  /**
   * Maps single characters &, ", <, > and the no-break space to entities. "``" and "''" become
   * curly double quotes, and any other token, including longer punctuation, passes through
   * unchanged.
   */
  @NotNull
  private static CharSequence getPunctuationTextForHTML(@NotNull CharSequence punctuationTokenText) {
    final CharSequence textForHTML;
    int l = punctuationTokenText.length();
    if (l == 1) {
      switch (punctuationTokenText.charAt(0)) {
        case '&':
          textForHTML = "&amp;";
          break;
        case '"':
          textForHTML = "&quot;";
          break;
        case '<':
          textForHTML = "&lt;";
          break;
        case '>':
          textForHTML = "&gt;";
          break;
        case '\u00A0':
          // corresponds to &nbsp;
          textForHTML = "&nbsp;";
          break;
        default:
          textForHTML = punctuationTokenText;
          break;
      }
    }
    else if (l == 2 && StringUtil.equals(punctuationTokenText, "``")) {
      textForHTML = "&ldquo;";
    }
    else if (l == 2 && StringUtil.equals(punctuationTokenText, "''")) {
      textForHTML = "&rdquo;";
    }
    else {
      textForHTML = punctuationTokenText;
    }
    return textForHTML;
  }

  /**
   * Lets callers decide which parts of a comment become links. Every method defaults to "no link",
   * and DEFAULT_PROVIDER relies only on those defaults.
   */
  public interface GoCommentLinkProvider {
    GoCommentLinkProvider DEFAULT_PROVIDER = new GoCommentLinkProvider(){};

    @Nullable
    default String getWordLink(@NotNull String word) {
      return null;
    }

    @NotNull
    default List<String> getWordChainLinks(@NotNull List<String> wordChainParts) {
      return Collections.emptyList();
    }

    @NotNull
    default List<Pair<String, @Nullable String>> getDocLinkLinks(@NotNull GoDocLinkToken docLink, @NotNull String docLinkText) {
      return Collections.emptyList();
    }
  }
}
