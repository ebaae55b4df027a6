/*
 * Checks core Go support through the command-line commands: parser errors from `inspect`, a
 * grammar sample that must parse, line-comment toggling with `comment`, the file-size cut-off for
 * code insight, and spell checking of comments and strings.
 */
package com.selradex;

import org.junit.Test;

import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GoLanguageCoreTest extends StartTestCase {
  private static final String MAIN = "package main\n\nimport \"fmt\"\n\nfunc main() {\n\tfmt.Println(\"hi\")\n}\n";

  @Test
  public void syntaxErrorIsReportedAtItsLineAndCorrectFileIsClean() throws Exception {
    Path bad = write("bad/main.go", MAIN.replace("\"hi\")", "\"hi\""));
    assertEquals("6:18  syntax  ')' expected\n", run("inspect", bad.toString()));
    assertEquals("", run("inspect", write("good/main.go", MAIN).toString()));
  }

  @Test
  public void wholeGrammarParsesWithoutErrors() throws Exception {
    String text = "package p\n\nimport (\n\t. \"fmt\"\n\t_ \"os\"\n)\n\n" +
                  "type List[T any] struct {\n\tnext *List[T]\n\tval  T `json:\"v\"`\n\tfmt.Stringer\n}\n\n" +
                  "type Number interface {\n\t~int | ~float64\n\tString() string\n}\n\n" +
                  "func Sum[N Number](xs ...N) (s N) {\n\tfor _, x := range xs {\n\t\ts += x\n\t}\n\treturn\n}\n\n" +
                  "func (l *List[T]) Each(f func(T) bool) {\nloop:\n\tfor e := l; e != nil; e = e.next {\n" +
                  "\t\tswitch v := interface{}(e.val).(type) {\n\t\tcase int, string:\n\t\t\tcontinue loop\n\t\tdefault:\n\t\t\t_ = v\n\t\t}\n" +
                  "\t\tif !f(e.val) {\n\t\t\tbreak\n\t\t}\n\t}\n\tch := make(chan<- int, 1)\n\tselect {\n\tcase ch <- 1:\n\tdefault:\n\t}\n" +
                  "\tm := map[string][]int{\"a\": {1, 2}}\n\tb := []byte(\"x\")[1:2:2]\n\tif x := (List[int]{}); x.next == nil {\n\t\tPrintln(m, b, 0x1F, 1_000, 0o7, 1.5e3i, 'x')\n\t}\n}\n";
    String output = run("inspect", write("p.go", text).toString());
    // Only syntax reports count; other inspections may still report on the sample.
    assertTrue(output, !output.contains("  syntax  "));
  }

  @Test
  public void commenterTogglesLineComments() throws Exception {
    Path file = write("main.go", MAIN);
    String commented = run("comment", file.toString(), "5-7");
    assertTrue(commented, commented.endsWith("//func main() {\n//\tfmt.Println(\"hi\")\n//}\n"));
    assertEquals(MAIN, run("comment", write("c.go", commented).toString(), "5-7"));
  }

  @Test
  public void bigFileUnderTheGoLimitKeepsCodeInsight() throws Exception {
    // Each added variable is named after the current length, which grows with every append, so no
    // name repeats.
    StringBuilder text = new StringBuilder("package big\n\n");
    while (text.length() < 3_000_000) text.append("var v").append(text.length()).append(" = 1\n");
    // The unclosed parameter list yields a syntax report only if the file is still analysed.
    text.append("func f( {\n}\n");
    String output = run("inspect", write("big.go", text.toString()).toString());
    assertTrue(output, output.contains("  syntax  "));
  }

  @Test
  public void highlightingIsSkippedForFilesTooLargeForCodeInsight() throws Exception {
    StringBuilder text = new StringBuilder("package big\n\n");
    while (text.length() < GoConstants.GO_FILE_INTELLISENSE_LIMIT + 1000) text.append("var v").append(text.length()).append(" = 1\n");
    text.append("func f( {\n}\n");
    // Past GO_FILE_INTELLISENSE_LIMIT the same broken function goes unreported, and err carries
    // the reason.
    assertEquals("", run("inspect", write("huge.go", text.toString()).toString()));
    assertTrue(err, err.contains("highlighting skipped"));
  }

  @Test
  public void spellcheckFlagsWordsInCommentsAndStringsButNotImportPathsOrFormats() throws Exception {
    String text = "package main\n\nimport \"fmt\"\n\n// Prints a mispelled word.\nvar s = \"wiht\"\n\nfunc main() {\n\tfmt.Printf(\"%d mesages\\n\", len(s))\n}\n";
    String output = run("inspect", write("typo.go", text).toString());
    // Neither the fmt import path nor mesages inside the Printf format string is expected; the
    // comment typo is at column 13 and the string typo at column 10.
    assertEquals("5:13  SpellCheckingInspection  Typo: In word 'mispelled'  [Save 'mispelled' to dictionary]\n" +
                 "6:10  SpellCheckingInspection  Typo: In word 'wiht'  [Save 'wiht' to dictionary]\n", output);
  }
}
