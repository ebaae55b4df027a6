/*
 * Checks Go type-related inspections by writing Go source to a file, running the `inspect` command
 * on it and comparing the reported lines. Quick fixes are checked by running `fix` with a
 * line:column position and a fix name, then comparing the rewritten text it returns. A report line
 * reads position, inspection id, message and, when fixes exist, a bracketed list of fix names,
 * with two spaces between columns. The helpers narrow the output to one inspection id, so other
 * inspections firing on the same source do not affect a comparison.
 */
package com.selradex;

import org.junit.Test;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GoInspectionsTypesTest extends StartTestCase {
  /** The lines of `inspect` that the given inspection printed. */
  private String inspect(String id, String text) throws Exception {
    return only(id, run("inspect", write("x.go", text).toString()));
  }

  /**
   * Keeps lines that contain the id with two spaces on each side, the column separator, so the id
   * must fill a whole column. Each kept line gets its newline back. Output with no match, empty
   * output included, gives the empty string that the clean-case assertions expect.
   */
  private static String only(String id, String output) {
    return Arrays.stream(output.split("\n")).filter(line -> line.contains("  " + id + "  "))
      .map(line -> line + "\n").collect(Collectors.joining());
  }

  @Test
  public void typesCompatibilityReportsMissingReturnValuesAndFixAddsThem() throws Exception {
    // Three results are declared but one value is returned; the report sits at 4:2, where return
    // starts after the tab.
    String text = "package p\n\nfunc f() (int, string, error) {\n\treturn 1\n}\n";
    assertEquals("4:2  GoTypesCompatibility  Not enough arguments to return  [Add missing return values]\n",
                 inspect("GoTypesCompatibility", text));
    assertEquals("", inspect("GoTypesCompatibility", text.replace("return 1", "return 1, \"\", nil")));
    Path file = write("f.go", text);
    // The fix at the reported position returns the whole file with zero values for the missing
    // string and error results, the same text shown clean just above.
    assertEquals(text.replace("return 1", "return 1, \"\", nil"), run("fix", file.toString(), "4:2", "Add missing return values"));
  }

  @Test
  public void returnOfACallWithTooManyResultsIsReportedWithoutFix() throws Exception {
    // Returning a three-result call from a two-result function is reported with no bracketed list,
    // because no fix is offered.
    assertEquals("6:2  GoTypesCompatibility  Too many arguments to return\n",
                 inspect("GoTypesCompatibility", "package p\n\nfunc three() (int, int, int) { return 1, 2, 3 }\n\n" +
                                                 "func f() (int, int) {\n\treturn three()\n}\n"));
  }

  @Test
  public void appendTakesTheSliceElementTypeAndAConversionTakesNoParameterType() throws Exception {
    // Only append(s, 1) is expected: the element type string rejects the untyped 1 at column 16,
    // append(b, nil) passes because the element type []int accepts nil, and h(fn) is a conversion,
    // so fn is not checked against h's parameter type.
    String text = "package p\n\ntype h func(string) error\n\nfunc f(s []string, b [][]int, fn func(string) error) {\n" +
                  "\ts = append(s, 1)\n\tb = append(b, nil)\n\t_ = h(fn)\n\tprintln(s, b)\n}\n";
    assertEquals("6:16  GoTypesCompatibility  Cannot use 1 (type untyped int) as type string\n", inspect("GoTypesCompatibility", text));
    assertEquals("", inspect("GoTypesCompatibility", "package p\n\nfunc pair() (int, error) { return 0, nil }\n\n" +
                                                    "func must(v int, err error) int { return v }\n\nvar v = must(pair())\n"));
  }

  @Test
  public void binaryExpressionWithMismatchedTypesIsReported() throws Exception {
    String text = "package p\n\nfunc f(s string) {\n\t_ = s + 1\n}\n";
    assertEquals("4:6  GoBinaryAndUnaryExpressionTypesCompatibility  Invalid operation: s + 1 (mismatched types string and untyped int)\n",
                 inspect("GoBinaryAndUnaryExpressionTypesCompatibility", text));
    assertEquals("", inspect("GoBinaryAndUnaryExpressionTypesCompatibility", text.replace("1", "\"1\"")));
    assertEquals("5:6  GoBinaryAndUnaryExpressionTypesCompatibility  Invalid operation: <-out (receive from send-only type chan<- int)\n",
                 inspect("GoBinaryAndUnaryExpressionTypesCompatibility", "package c\n\nfunc f(in <-chan int, out chan<- int) {\n\t_ = <-in\n\t_ = <-out\n}\n"));
    // The method expression (*t).m has type func(*t, int), the declared type of g, so the
    // assignment stays unreported.
    assertEquals("", inspect("GoBinaryAndUnaryExpressionTypesCompatibility",
                             "package m\n\ntype t struct{}\n\nfunc (*t) m(n int) {}\n\nfunc f() {\n\tvar g func(*t, int)\n\tg = (*t).m\n\t_ = g\n}\n"));
  }

  @Test
  public void emptySliceLiteralIsReportedAndFixesMakeANilSlice() throws Exception {
    String text = "package p\n\nfunc f() {\n\tx := []int{}\n\tvar y []int = []int{}\n\t_, _ = x, y\n}\n";
    assertEquals("4:7  GoPreferNilSlice  Empty slice declaration via literal  [Replace with nil slice declaration (changes semantics)]\n" +
                 "5:16  GoPreferNilSlice  Empty slice declaration via literal  [Replace with nil slice declaration (changes semantics), " +
                 "Replace with nil (changes semantics)]\n",
                 inspect("GoPreferNilSlice", text));
    assertEquals("", inspect("GoPreferNilSlice", "package p\n\nvar x = []int{1}\n"));
    assertEquals(text.replace("x := []int{}", "var x []int"),
                 run("fix", write("a.go", text).toString(), "4:7", "Replace with nil slice declaration (changes semantics)"));
    assertEquals(text.replace("var y []int = []int{}", "var y []int = nil"),
                 run("fix", write("b.go", text).toString(), "5:16", "Replace with nil (changes semantics)"));
  }

  @Test
  public void duplicateSwitchCaseIsReported() throws Exception {
    String text = "package p\n\nfunc f(i int) {\n\tswitch i {\n\tcase 1, 2:\n\tcase 1:\n\t}\n}\n";
    // The 1 in case 1, 2 and the one in case 1 are both reported, each at column 7.
    assertEquals("5:7  GoDuplicateCase  Duplicate case 1  [Navigate to duplicated case]\n" +
                 "6:7  GoDuplicateCase  Duplicate case 1  [Navigate to duplicated case]\n",
                 inspect("GoDuplicateCase", text));
    // The first clause reads case 1, 2:, so only the second clause matches and becomes case 3:,
    // leaving no duplicate.
    assertEquals("", inspect("GoDuplicateCase", text.replace("case 1:", "case 3:")));
  }

  @Test
  public void threeIdenticalSwitchCasesAreEachReportedOnce() throws Exception {
    assertEquals("5:7  GoDuplicateCase  Duplicate case 1  [Navigate to duplicated case]\n" +
                 "6:7  GoDuplicateCase  Duplicate case 1  [Navigate to duplicated case]\n" +
                 "7:7  GoDuplicateCase  Duplicate case 1  [Navigate to duplicated case]\n",
                 inspect("GoDuplicateCase", "package p\n\nfunc f(i int) {\n\tswitch i {\n\tcase 1:\n\tcase 1:\n\tcase 1:\n\t}\n}\n"));
  }

  @Test
  public void duplicateNamesAreReportedAndDuplicateImportDeleted() throws Exception {
    String text = "package p\n\nimport (\n\t\"fmt\"\n\tfmt \"os\"\n)\n\nfunc f(x, x int) {\n\tvar z int\n\tvar z string\n\t_ = fmt.Sprint(z)\n}\n";
    // fmt is bound twice in the imports, x twice among the parameters and z twice in one block.
    // Each occurrence of a clash is reported, and only the import clash offers the import fixes.
    assertEquals("4:2  GoDuplicate  fmt redeclared as imported package name  [Optimize imports, Delete import, Navigate to duplicate]\n" +
                 "5:2  GoDuplicate  fmt redeclared as imported package name  [Optimize imports, Delete import, Navigate to duplicate]\n" +
                 "8:8  GoDuplicate  duplicate argument x  [Navigate to duplicate]\n" +
                 "8:11  GoDuplicate  duplicate argument x  [Navigate to duplicate]\n" +
                 "9:6  GoDuplicate  z redeclared in this block  [Navigate to duplicate]\n" +
                 "10:6  GoDuplicate  z redeclared in this block  [Navigate to duplicate]\n",
                 inspect("GoDuplicate", text));
    assertEquals("", inspect("GoDuplicate", "package p\n\nfunc f(x, y int) {\n\tvar z int\n\t_ = z\n}\n"));
    // Delete import at 5:2 drops the aliased os line with its tab and newline, keeping the plain
    // fmt import.
    assertEquals(text.replace("\tfmt \"os\"\n", ""), run("fix", write("d.go", text).toString(), "5:2", "Delete import"));
  }

  @Test
  public void threeDuplicatesAreListedByViewAllDuplicates() throws Exception {
    String text = "package p\n\ntype t struct {\n\ta, a int\n}\n\nfunc (t) a() {}\n";
    // The two fields a and the method a are all reported with the field-and-method message,
    // including the fields that clash only with each other.
    assertEquals("4:2  GoDuplicate  type t has both field and method named a  [View duplicate names for 'a']\n" +
                 "4:5  GoDuplicate  type t has both field and method named a  [View duplicate names for 'a']\n" +
                 "7:10  GoDuplicate  type t has both field and method named a  [View duplicate names for 'a']\n",
                 inspect("GoDuplicate", text));
    String output = run("fix", write("x.go", text).toString(), "4:2", "View duplicate names for 'a'");
    // The view prints a count of 3, then each declaration's file, position and source line;
    // startsWith allows more output after these lines.
    assertTrue(output, output.startsWith("Duplicates of 'a' in type\nFound duplicates (3)\n" +
                                         "  x.go:4:2  a, a int\n  x.go:4:5  a, a int\n  x.go:7:10  func (t) a() {}\n"));
  }

  @Test
  public void unnecessarilyExportedFunctionIsReportedAndRenamed() throws Exception {
    String text = "package p\n\nfunc Helper() {}\n\nfunc g() {\n\tHelper()\n}\n";
    assertEquals("3:6  GoUnnecessarilyExportedIdentifiers  Unnecessarily exported function Helper  [Rename, Rename 'Helper' to 'helper']\n",
                 inspect("GoUnnecessarilyExportedIdentifiers", text));
    assertEquals("", inspect("GoUnnecessarilyExportedIdentifiers", text.replace("Helper", "helper")));
    assertEquals(text.replace("Helper", "helper"), run("fix", write("e.go", text).toString(), "3:6", "Rename 'Helper' to 'helper'"));
  }

  @Test
  public void exportedFunctionUsedFromAnotherPackageIsNotReported() throws Exception {
    write("go.mod", "module example.com/m\n\ngo 1.21\n");
    write("app/main.go", "package main\n\nimport \"example.com/m/lib\"\n\nfunc main() {\n\tlib.Used()\n}\n");
    Path lib = write("lib/lib.go", "package lib\n\nfunc Used() {}\n\nfunc Unused() {}\n");
    assertEquals("5:6  GoUnnecessarilyExportedIdentifiers  Unnecessarily exported function Unused  [Rename, Rename 'Unused' to 'unused']\n",
                 only("GoUnnecessarilyExportedIdentifiers", run("inspect", lib.toString())));
  }

  @Test
  public void addressOfAConstantIsReported() throws Exception {
    assertEquals("4:6  GoAddressOperators  Cannot take the address of 1\n",
                 inspect("GoAddressOperators", "package p\n\nfunc f() {\n\t_ = &1\n}\n"));
  }

  @Test
  public void impossibleTypeAssertionIsReported() throws Exception {
    assertEquals("5:9  GoImpossibleTypeAssertion  Impossible type assertion: int does not implement interface{ M() }\n" +
                 "7:7  GoImpossibleTypeAssertion  Impossible type switch case: string does not implement interface{ M() }\n",
                 inspect("GoImpossibleTypeAssertion", "package p\n\nfunc f() {\n\tvar e interface{ M() }\n\t_ = e.(int)\n" +
                                                      "\tswitch v := e.(type) {\n\tcase string:\n\t\t_ = v\n\t}\n}\n"));
  }

  @Test
  public void outOfBoundsArrayIndexIsReported() throws Exception {
    assertEquals("5:8  GoInvalidIndexOrSliceExpression  Invalid array index 5 (out of bounds for 3-element array)\n" +
                 "6:12  GoInvalidIndexOrSliceExpression  Invalid string index 5 (out of bounds for 3-byte string)\n",
                 inspect("GoInvalidIndexOrSliceExpression", "package p\n\nfunc f() {\n\tvar a [3]int\n\t_ = a[5]\n\t_ = \"abc\"[5]\n}\n"));
  }

  @Test
  public void slicingAMapWithoutIndicesIsReported() throws Exception {
    assertEquals("4:6  GoInvalidIndexOrSliceExpression  Cannot slice m (type map[int]int)\n",
                 inspect("GoInvalidIndexOrSliceExpression", "package p\n\nfunc f(m map[int]int, a []int) {\n\t_ = m[:]\n\t_ = a[:]\n}\n"));
  }

  @Test
  public void recursiveTypeIsReported() throws Exception {
    assertEquals("3:6  GoRecursiveType  Invalid recursive type t\n", inspect("GoRecursiveType", "package p\n\ntype t t\n"));
  }

  @Test
  public void overflowingConversionIsReported() throws Exception {
    assertEquals("4:6  GoInvalidExpressionConversion  Cannot convert expression of type untyped int to type int8\n",
                 inspect("GoInvalidExpressionConversion", "package p\n\nfunc f() {\n\t_ = int8(300)\n}\n"));
    // *bool and *b have base types with the same underlying type bool, so this pointer conversion
    // is allowed.
    assertEquals("", inspect("GoInvalidExpressionConversion", "package p\n\ntype b bool\n\nfunc f(p *bool) *b {\n\treturn (*b)(p)\n}\n"));
  }

  @Test
  public void integralFloatConstantBeyondInt64ConvertsToUint64() throws Exception {
    assertEquals("5:6  GoInvalidExpressionConversion  Cannot convert expression of type untyped float to type int64\n",
                 inspect("GoInvalidExpressionConversion", "package p\n\nfunc f() {\n\t_ = uint64(1e19)\n\t_ = int64(1e19)\n}\n"));
  }

  @Test
  public void printfVerbWithWrongArgumentTypeIsReported() throws Exception {
    // %d wants an integer but gets a string literal; the report points at that argument, column
    // 14, and names the verb after two spaces.
    assertEquals("6:14  GoPrintFunctions  Placeholder argument \"s\" has wrong type untyped string  (%d)\n",
                 inspect("GoPrintFunctions", "package p\n\nimport \"fmt\"\n\nfunc f() {\n\tfmt.Printf(\"%d\\n\", \"s\")\n}\n"));
  }
}
