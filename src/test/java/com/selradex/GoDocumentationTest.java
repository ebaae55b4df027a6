/*
 * Checks quick documentation. run("doc", file, caret) returns the HTML for the element at the
 * caret, and --link follows a psi_element link from it. Two helpers call the comment parser
 * directly: spans splits comment lines into typed blocks, and tokens splits one line into typed
 * tokens.
 */
package com.selradex;

import com.selradex.comments.GoCommentBlock;
import com.selradex.comments.GoCommentParser;
import com.selradex.comments.GoCommentSpan;
import com.selradex.comments.GoCommentToken;
import org.junit.Test;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Quick documentation through the start, and the doc comment rules it rests on. */
public class GoDocumentationTest extends StartTestCase {
  @Test
  public void quickDocShowsQualifiedSignatureAndCommentAsHtml() throws Exception {
    write("go.mod", "module example.com/demo\n\ngo 1.19\n");
    write("shapes/shapes.go", "package shapes\n\n// Shape is anything with an area.\ntype Shape interface{ Area() int }\n");
    Path main = write("app/main.go", "package main\n\nimport \"example.com/demo/shapes\"\n\n// Show prints [shapes.Shape] values, see [Go spec].\n" +
                                     "//\n// # Notes\n//\n//   - one &\n//   - two\n//\n//\tShow(nil)\n//\n// [Go spec]: https://go.dev/ref/spec\n" +
                                     "func Show(s shapes.Shape) {}\n\nfunc main() { Show(nil) }\n");
    String shape = "<a href=\"psi_element://PACKAGE:example.com/demo/shapes\">shapes</a>." +
                   "<a href=\"psi_element://TYPE:example.com/demo/shapes#shapes.Shape\">Shape</a>";
    // The HTML reshapes the comment in several ways. The link definition line is dropped from the
    // text and turns [Go spec] into a link. [shapes.Shape] becomes links to the package and the
    // type. "# Notes" becomes a heading, the indented lines become a list and the tab-indented
    // line becomes a pre block. The & is escaped.
    assertEquals("<div class='definition'><pre>func Show(s " + shape + ")</pre></div><div class='content'>" +
                 "<p>Show prints " + shape + " values, see <a href=\"https://go.dev/ref/spec\">Go spec</a>.\n</p>\n<h2> Notes</h2>\n" +
                 "<ul>\n<li><p>one &amp;\n</p></li>\n<li><p>two\n</p></li>\n</ul>\n<pre>Show(nil)</pre>\n</div>\n",
                 run("doc", main.toString(), "17:16"));
    // Following the type link gives Shape's own documentation.
    assertTrue(run("doc", main.toString(), "17:16", "--link", "psi_element://TYPE:example.com/demo/shapes#shapes.Shape")
                 .startsWith("<div class='definition'><pre>type Shape interface {\n"));
  }

  @Test
  public void textLinkTextAndUrlAreEscaped() throws Exception {
    Path main = write("a/main.go", "package main\n\n// See [Q&A].\n//\n// [Q&A]: https://go.dev/?a=1&b=2\nfunc F() {}\n");
    // & is escaped in the link text and in the href alike.
    assertTrue(run("doc", main.toString(), "6:6").contains("See <a href=\"https://go.dev/?a=1&amp;b=2\">Q&amp;A</a>.\n"));
  }

  @Test
  public void commentBlocksAndTokensFollowTheDocCommentRules() {
    // a "#" line within a paragraph is no heading; link definitions are no text; blank lines after code end it
    assertEquals("TEXT:Intro|# not a heading, HEADING:# Title, CODE:\tx := 1||\ty := 2, LIST:1. one|more||2. two, TEXT:After",
                 spans("Intro", "# not a heading", "", "# Title", "", "\tx := 1", "", "\ty := 2", "", "", "1. one", "more", "",
                       "2. two", "", "After", "", "[Go]: https://go.dev"));
    // doc links only between spaces or punctuation; a URL leaves the sentence's last dot out
    assertEquals("WORD:a PUNCTUATION:[ WORD:i PUNCTUATION:] SPACE DOC_LINK:[*bytes.Buffer] PUNCTUATION:, SPACE URL:https://go.dev/x_(y) PUNCTUATION:.",
                 tokens("a[i] [*bytes.Buffer], https://go.dev/x_(y)."));
  }

  private static String spans(String... lines) {
    // Each span prints as TYPE:lines, with its lines joined by "|" and spans joined by ", ". An
    // empty line inside a block therefore shows as "||".
    return GoCommentBlock.parseLines(Arrays.asList(lines)).getSpans().stream()
      .map((GoCommentSpan span) -> span.getType() + ":" + span.getLines().stream().map(line -> line.getLineText()).collect(Collectors.joining("|")))
      .collect(Collectors.joining(", "));
  }

  private static String tokens(String text) {
    GoCommentParser parser = new GoCommentParser(text, java.util.Collections.emptyMap());
    StringBuilder result = new StringBuilder();
    // getNext returns null at the end of the text, which ends the loop.
    for (GoCommentToken token = parser.getNext(); token != null; token = parser.getNext()) {
      if (result.length() > 0) result.append(' ');
      // SPACE tokens print without text; every other token adds the slice of text its range
      // covers.
      result.append(token.getType()).append(token.getType().name().equals("SPACE") ? "" : ":" + token.getRange().substring(text));
    }
    return result.toString();
  }
}
