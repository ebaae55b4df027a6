/*
 * Checks Reformat Code. run("format", file) returns the whole reformatted text, which must match
 * gofmt-style layout.
 */
package com.selradex;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Reformat Code on a whole file through the start's `format` command. */
public class GoFormatterTest extends StartTestCase {
  @Test
  public void wholeFileComesOutGofmtLike() throws Exception {
    String text = "package p\nimport (\n\"fmt\"\n  \"os\"\n)\ntype T struct {\na int // one\nbb string // two\n}\n" +
                  "func f(a,b int)(int,error) {\n  m := map[string]int{\n\"a\": 1,\n    \"bbb\":  2,   \n  }\n" +
                  "  for i:=0;i<3;i++ {m[\"a\"]+= i*2+1}\n\n\n  if a == b &&\n  b > 0 { fmt.Println( a ) } else {\nos.Exit(1)\n}\n" +
                  "  return len(m), nil\n}\n";
    // Struct fields, their trailing comments and map keys line up in columns, and two blank lines
    // shrink to one. The condition's second line gets an extra tab. "i*2 + 1" drops the spaces
    // around the tighter operator.
    assertEquals("package p\n\nimport (\n\t\"fmt\"\n\t\"os\"\n)\n\ntype T struct {\n\ta  int    // one\n\tbb string // two\n}\n\n" +
                 "func f(a, b int) (int, error) {\n\tm := map[string]int{\n\t\t\"a\":   1,\n\t\t\"bbb\": 2,\n\t}\n" +
                 "\tfor i := 0; i < 3; i++ {\n\t\tm[\"a\"] += i*2 + 1\n\t}\n\n\tif a == b &&\n\t\tb > 0 {\n\t\tfmt.Println(a)\n\t} else {\n" +
                 "\t\tos.Exit(1)\n\t}\n\treturn len(m), nil\n}\n",
                 run("format", write("a.go", text).toString()));
  }

  @Test
  public void trailingNewlineIsAdded() throws Exception {
    assertEquals("package p\n\nvar x = 1\n", run("format", write("a.go", "package p\n\nvar x  =  1").toString()));
  }

  @Test
  public void compactOperatorsDoNotMergeWithTheirOperand() throws Exception {
    String text = "package p\n\nfunc f(a, b, x, y int, p *int) {\n\tg(a - -b, a / *p, x & ^y, a + +b)\n}\n";
    assertEquals("package p\n\nfunc f(a, b, x, y int, p *int) {\n\tg(a- -b, a/ *p, x& ^y, a+ +b)\n}\n", run("format", write("a.go", text).toString()));
  }

  @Test
  public void rawStringLinesAreNotReindented() throws Exception {
    String text = "package p\n\nfunc f() {\ns := `a\n    b\n  c`\n  _ = s\n}\n";
    // Lines inside the raw string keep their spaces; only the lines of code around it get tabs.
    assertEquals("package p\n\nfunc f() {\n\ts := `a\n    b\n  c`\n\t_ = s\n}\n", run("format", write("a.go", text).toString()));
  }

  @Test
  public void versionDependentLayoutStopsAtTheEditionCheck() throws Exception {
    // The layout of this slice expression depends on the Go version, and the edition check refuses
    // that lookup.
    String file = write("a.go", "package p\n\nvar s = []int{1, 2}[1:1+1]\n").toString();
    assertEditionRefusal(() -> run("format", file));
  }
}
