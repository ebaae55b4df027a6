/*
 * Checks Go template files, which are picked by extension. Inspect reports parser errors as
 * line:column, and highlight lists the file's languages and a color key for each action token.
 * Typing a quote is checked too: it is paired, stepped over or inserted alone depending on the
 * caret. Text outside {{ }} belongs to the data language and gets no template token.
 */
package com.selradex;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Go templates language through the start: file type, view provider, parser, highlighting, colors page, quotes. */
public class GoTemplateTest extends StartTestCase {
  /**
   * Each line breaks one rule: an operator with no operand, a second else in one if, an extra end,
   * and a template action with no name. The range on the last line is never closed.
   */
  private static final String BROKEN = "{{if .A}}\n  {{.B +}}\n{{else}}{{else}}\n{{end}}{{end}}\n{{range $i, $e := .X}}{{template}}\n";

  @Test
  public void templateFilesAreKnownByTheirExtension() throws Exception {
    // Only the .gotmpl file is parsed as a template; the same text in a .txt file yields nothing.
    assertEquals("1:5  syntax  pipeline expected\n", run("inspect", write("page.gotmpl", "{{if}}{{end}}").toString()));
    assertEquals("", run("inspect", write("page.txt", "{{if}}{{end}}").toString()));
  }

  @Test
  public void templateFileHasTheTemplateAndTheDataLanguage() throws Exception {
    assertTrue(run("highlight", write("page.gotmpl", "<b>{{.}}</b>\n").toString()).startsWith("languages: Go Template, HTML (template data)\n"));
  }

  @Test
  public void parserReportsBrokenActionsAndBlocks() throws Exception {
    // The unclosed range is reported at 6:1, the end of input after the last newline.
    assertEquals("2:8  syntax  '}}' expected\n" +
                 "3:11  syntax  {{end}} expected\n" +
                 "4:8  syntax  unexpected {{end}}\n" +
                 "5:33  syntax  template name expected\n" +
                 "6:1  syntax  {{end}} expected\n", run("inspect", write("broken.gotmpl", BROKEN).toString()));
  }

  @Test
  public void blockTakesATemplateNameAndAPipeline() throws Exception {
    // A block with a quoted name parses, and one without a name is rejected.
    assertEquals("2:8  syntax  template name expected\n",
                 run("inspect", write("block.gotmpl", "{{block \"x\" .}}a{{end}}\n{{block .}}b{{end}}\n").toString()));
  }

  @Test
  public void actionTokensGetTheirColorsAndTextStaysPlain() throws Exception {
    // {{- and -}} are single delimiter tokens, and the comment between its markers is one comment
    // token.
    String file = write("h.gotmpl", "{{/* c */}}<b>{{- $x := .Name | printf \"%s\" 1 -}}</b>\n").toString();
    assertEquals("languages: Go Template, HTML (template data)\n" +
                 "1:1  '{{'  GO_TEMPLATE_DELIMITER\n" +
                 "1:3  '/* c */'  GO_TEMPLATE_COMMENT\n" +
                 "1:10  '}}'  GO_TEMPLATE_DELIMITER\n" +
                 "1:15  '{{-'  GO_TEMPLATE_DELIMITER\n" +
                 "1:19  '$x'  GO_TEMPLATE_VARIABLE\n" +
                 "1:22  ':='  GO_TEMPLATE_OPERATOR\n" +
                 "1:25  '.'  GO_TEMPLATE_DOT\n" +
                 "1:26  'Name'  GO_TEMPLATE_IDENTIFIER\n" +
                 "1:31  '|'  GO_TEMPLATE_OPERATOR\n" +
                 "1:33  'printf'  GO_TEMPLATE_IDENTIFIER\n" +
                 "1:40  '\"%s\"'  GO_TEMPLATE_STRING\n" +
                 "1:45  '1'  GO_TEMPLATE_NUMBER\n" +
                 "1:47  '-}}'  GO_TEMPLATE_DELIMITER\n", run("highlight", file));
  }

  @Test
  public void colorsPageListsTheStylesAndColorsItsPreview() {
    String out = run("settings", "Go Template");
    assertTrue(out, out.startsWith("== Color Scheme: Go Template\n  Comment  GO_TEMPLATE_COMMENT\n"));
    assertTrue(out, out.contains("\n[Delimiters:{{][Keyword:define] [String:\"layout\"][Delimiters:}}]\n"));
  }

  @Test
  public void typedQuoteIsPairedInActionsAndStepsOverAClosingQuote() throws Exception {
    String file = write("q.gotmpl", "{{printf  .A}}\n{{\"abc\" | len}} \"\n").toString();
    // Inside an action, the typed quote gets a closing partner with the caret between them. At 2:7
    // the caret sits before the closing quote of "abc", so typing steps over it. At 2:16, past the
    // action's }}, a single quote is inserted.
    assertEquals("caret 1:11\n{{printf \"\" .A}}\n{{\"abc\" | len}} \"\n", run("highlight", file, "--type", "1:10", "\""));
    assertEquals("caret 2:8\n{{printf  .A}}\n{{\"abc\" | len}} \"\n", run("highlight", file, "--type", "2:7", "\""));
    assertEquals("caret 2:17\n{{printf  .A}}\n{{\"abc\" | len}}\" \"\n", run("highlight", file, "--type", "2:16", "\""));
  }
}
