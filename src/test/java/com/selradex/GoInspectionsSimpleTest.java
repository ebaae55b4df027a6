/*
 * Checks single inspections one at a time. Each test writes a Go file and expects the exact lines
 * inspect prints as "line:col  id  message  [action]". Where an action is offered, the test runs
 * it by name at that position and compares the new file text. Settings such as import sorting and
 * comment spacing come from files under .idea written before the run. Checks that reach the
 * edition check print nothing and leave their failure in err.
 */
package com.selradex;

import org.junit.Test;

import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GoInspectionsSimpleTest extends StartTestCase {
  @Test
  public void divisionByConstantZeroIsReported() throws Exception {
    String text = "package main\n\nfunc main() {\n\tx := 10\n\ty := x / 0\n\tx %= 0\n\tprintln(x, y, x/2)\n}\n";
    // The compound "x %= 0" is reported at the start of its statement, column 2, while x/2 is not
    // reported.
    assertEquals("5:7  GoDivisionByZero  Division by zero\n" +
                 "6:2  GoDivisionByZero  Division by zero\n", run("inspect", write("x.go", text).toString()));
  }

  @Test
  public void buildTagAfterPackageIsMovedBeforeIt() throws Exception {
    Path file = write("x.go", "package main\n// +build linux\n\nfunc main() {}\n");
    assertEquals("2:1  GoBuildTag  Build comment must appear before package clause and be followed by a blank line" +
                 "  [Place build tag before package]\n", run("inspect", file.toString()));
    // The action moves the tag above the package clause, with a blank line after it.
    assertEquals("// +build linux\n\npackage main\n\nfunc main() {}\n", run("fix", file.toString(), "2:1", "Place build tag before package"));
    // A go:build line followed by a blank line is accepted.
    assertEquals("", run("inspect", write("y.go", "//go:build linux && !windows\n\npackage main\n").toString()));
    // When the tag is before the package but has no blank line after it, the action offered is a
    // different one.
    assertEquals("1:1  GoBuildTag  Build comment must appear before package clause and be followed by a blank line  [Add missing newline]\n",
                 run("inspect", write("z.go", "// +build linux\npackage main\n").toString()));
  }

  @Test
  public void durationSuffixIsDropped() throws Exception {
    Path file = write("x.go", "package main\n\nimport \"time\"\n\nfunc main() {\n\tvar waitSecs time.Duration\n\tprintln(waitSecs)\n}\n");
    assertEquals("6:6  GoUnitSpecificDurationSuffix  Unit-specific suffix 'Secs'  [Drop unit-specific suffix 'Secs']\n",
                 run("inspect", file.toString()));
    // The rename also changes the later use in println.
    assertEquals("package main\n\nimport \"time\"\n\nfunc main() {\n\tvar wait time.Duration\n\tprintln(wait)\n}\n",
                 run("fix", file.toString(), "6:6", "Drop unit-specific suffix 'Secs'"));
  }

  @Test
  public void exportedFunctionWithoutCommentGetsOne() throws Exception {
    Path file = write("x.go", "package lib\n\nfunc Open() {}\n\n// Close closes.\nfunc Close() {}\n\nfunc helper() {}\n");
    String output = run("inspect", file.toString());
    // Close already has a comment and helper is unexported, so only Open is reported.
    assertTrue(output, output.contains("3:6  GoExportedElementShouldHaveComment  Exported function Open should have comment or be unexported  [Add comment]\n") &&
                       !output.contains("6:6  GoExportedElementShouldHaveComment"));
    // The added comment holds only the name and a trailing space.
    assertEquals("package lib\n\n// Open \nfunc Open() {}\n\n// Close closes.\nfunc Close() {}\n\nfunc helper() {}\n",
                 run("fix", file.toString(), "3:6", "Add comment"));
  }

  @Test
  public void unsortedImportsAreSortedWithTheirComments() throws Exception {
    // Sets import sorting to GOFMT for the project before the file is inspected.
    write(".idea/go.imports.xml", "<project version=\"4\">\n  <component name=\"GoImports\">\n" +
                                  "    <option name=\"importSorting\" value=\"GOFMT\" />\n  </component>\n</project>\n");
    Path file = write("x.go", "package main\n\nimport (\n\t\"os\" // exit\n\t\"fmt\" // printing\n\n\t\"errors\"\n)\n\n" +
                              "func main() {\n\tfmt.Println(os.Args, errors.New(\"x\"))\n}\n");
    // Both imports in the first group are reported as out of order. "errors", after the blank
    // line, forms a group of its own and is not reported.
    assertEquals("4:2  GoUnsortedImport  Imports are not sorted  [Sort imports]\n" +
                 "5:2  GoUnsortedImport  Imports are not sorted  [Sort imports]\n", run("inspect", file.toString()));
    String sorted = run("fix", file.toString(), "4:2", "Sort imports");
    // Sorting keeps each comment with its import, realigns the comments and leaves the second
    // group separate.
    assertTrue(sorted, sorted.contains("import (\n\t\"fmt\" // printing\n\t\"os\"  // exit\n\n\t\"errors\"\n)"));
    // The sorted text raises nothing when it is inspected again.
    assertEquals("", run("inspect", write("sorted/x.go", sorted).toString()));
  }

  @Test
  public void lineCommentWithoutLeadingSpaceGetsOneWhenTheCodeStyleAsks() throws Exception {
    String text = "package main\n\n//go:generate echo hi\nfunc main() {\n\t//fix me\n\tprintln() //later\n}\n";
    // Without the code style option, no comment is reported.
    assertEquals("", run("inspect", write("off/x.go", text).toString()));
    write(".idea/codeStyles/Project.xml", "<component name=\"ProjectCodeStyleConfiguration\">\n  <code_scheme name=\"Project\" version=\"173\">\n" +
                                         "    <GoCodeStyleSettings>\n      <option name=\"ADD_LEADING_SPACE_TO_COMMENTS\" value=\"true\" />\n" +
                                         "    </GoCodeStyleSettings>\n  </code_scheme>\n</component>\n");
    Path file = write("x.go", text);
    assertEquals("5:2  GoCommentLeadingSpace  Comment should start with whitespace  [Add whitespace]\n" +
                 "6:12  GoCommentLeadingSpace  Comment should start with whitespace  [Add whitespace]\n", run("inspect", file.toString()));
    // The action at 5:2 changes only that comment, and "//later" stays as it was.
    assertEquals(text.replace("//fix", "// fix"), run("fix", file.toString(), "5:2", "Add whitespace"));
  }

  @Test
  public void capitalizedErrorStringIsReported() throws Exception {
    String text = "package main\n\nimport \"errors\"\n\nfunc main() {\n\t_ = errors.New(\"Something failed.\")\n\t_ = errors.New(\"something failed\")\n}\n";
    // Only the string that is capitalized and ends with a dot is reported, at its opening quote in
    // column 17.
    assertEquals("6:17  GoErrorStringFormat  Error string should not be capitalized or end with punctuation\n",
                 run("inspect", write("x.go", text).toString()));
  }

  @Test
  public void stringsReplaceWithCountZeroIsReported() throws Exception {
    String text = "package main\n\nimport \"strings\"\n\nfunc main() {\n\t_ = strings.Replace(\"aaa\", \"a\", \"b\", 0)\n\t_ = strings.Replace(\"aaa\", \"a\", \"b\", -1)\n}\n";
    // A count of 0 is reported at column 39; -1 is not.
    assertEquals("6:39  GoStringsReplaceCount  Count argument strings.Replace should not be 0\n",
                 run("inspect", write("x.go", text).toString()));
  }

  @Test
  public void callOfNonFunctionIsReported() throws Exception {
    String text = "package main\n\nfunc f() {}\n\nfunc main() {\n\tx := 1\n\tx()\n\tf()\n}\n";
    // Calling f is fine, but x is an int and cannot be called.
    assertEquals("7:2  GoNonFunctionCall  Cannot call non-function x (type int)\n", run("inspect", write("x.go", text).toString()));
  }

  @Test
  public void assignmentOfAtomicAddToItsOperandIsReported() throws Exception {
    String text = "package a\n\nimport \"sync/atomic\"\n\nvar x int64\n\nfunc f() {\n\tx = atomic.AddInt64(&x, 1)\n}\n";
    // Only this one line is checked, so other reports on the file do not affect the test.
    assertTrue(run("inspect", write("x.go", text).toString()).contains("8:2  GoVetAtomic  Direct assignment to atomic value\n"));
  }

  @Test
  public void pointerAndNonLocalReceiverBaseTypesAreReported() throws Exception {
    String output = run("inspect", write("x.go", "package b\n\ntype p *int\n\nfunc (v p) m() {}\n\nfunc (s string) n() {}\n").toString());
    // One receiver base type is a pointer type; the other is a builtin type from outside the
    // package.
    assertEquals("5:9  GoInvalidReceiverType  Invalid receiver type p (p is a pointer type)\n" +
                 "7:9  GoInvalidReceiverType  Cannot define new methods on non-local type builtin.string\n", output);
  }

  @Test
  public void writeToNilMapAndIndexOfNilSliceAreReportedUntilAValueIsAssigned() throws Exception {
    String text = "package main\n\nfunc main() {\n\tvar m map[string]int\n\tm[\"a\"] = 1\n\tvar s []int\n\ts[0] = 2\n\tprintln(m, s)\n}\n";
    assertEquals("5:2  GoNilContainerIndexing  Assignment to entry in nil map\n7:2  GoNilContainerIndexing  Indexing of nil slice\n",
                 run("inspect", write("a/x.go", text).toString()));
    // Giving m a make value and s an append result before use clears both reports.
    String assigned = text.replace("\tm[", "\tm = make(map[string]int)\n\tm[").replace("\ts[0]", "\ts = append(s, 1)\n\ts[0]");
    assertEquals("", run("inspect", write("b/x.go", assigned).toString()));
  }

  @Test
  public void errorComparisonAndMethodExpressionChecksStopAtTheEditionCheck() throws Exception {
    String text = "package c\n\nimport \"io\"\n\ntype t struct{}\n\nfunc (t) m() {}\n\n" +
                  "func f(err error) bool {\n\tg := (*t).m\n\t_ = g\n\treturn err == io.EOF\n}\n";
    // Both checks fail with the edition refusal, so inspect reports nothing and the failure shows
    // only in err.
    assertEquals("", run("inspect", write("x.go", text).toString()));
    assertTrue(err, err.contains("GoDirectComparisonOfErrors failed on CONDITIONAL_EXPR: java.lang.IllegalStateException: The Go plug-in needs an edition that supports it\n"));
    assertTrue(err, err.contains("GoExtendedMethodExprSyntax failed on REFERENCE_EXPRESSION: java.lang.IllegalStateException: The Go plug-in needs an edition that supports it\n"));
  }

  @Test
  public void typeSwitchOnAnErrorStopsAtTheEditionCheckAndOnAnotherValueIsNotChecked() throws Exception {
    String text = "package b\n\nfunc f(err error) {\n\tswitch e := err.(type) {\n\tcase nil:\n\t\t_ = e\n\t}\n}\n";
    run("inspect", write("b/x.go", text).toString());
    assertTrue(err, err.contains("GoTypeAssertionOnErrors failed on TYPE_SWITCH_STATEMENT: java.lang.IllegalStateException: The Go plug-in needs an edition that supports it\n"));
    // With err typed interface{}, the error check does not run at all.
    run("inspect", write("c/x.go", text.replace("err error", "err interface{}")).toString());
    assertFalse(err, err.contains("GoTypeAssertionOnErrors"));
  }
}
