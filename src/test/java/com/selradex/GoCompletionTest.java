/*
 * Checks code completion and postfix templates. Each test writes a Go file and calls run with a
 * command, the file, a line:column caret and options. The run returns the offered items one per
 * line, or the whole new file text once --select names an item to insert. Columns count from 1 and
 * a tab is one column, so "4:5" in "\tret" is just after the t.
 */
package com.selradex;

import org.junit.Test;

import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Completion and postfix templates, through the start's `complete` and `postfix` commands. */
public class GoCompletionTest extends StartTestCase {
  @Test
  public void returnIsCompletedWithTheZeroValuesOfTheResults() throws Exception {
    // The function returns (int, error), so the first item fills in 0 and nil, and the bare return
    // comes second.
    Path file = write("a/a.go", "package a\n\nfunc f() (int, error) {\n\tret\n}\n");
    assertEquals("return 0, nil\nreturn\n", run("complete", file.toString(), "4:5"));
    assertEquals("package a\n\nfunc f() (int, error) {\n\treturn 0, nil\n}\n", run("complete", file.toString(), "4:5", "--select", "return 0, nil"));
  }

  @Test
  public void keywordsAreOfferedWhereTheGrammarAllowsThem() throws Exception {
    Path file = write("k/k.go", "package k\n\nfunc f() {\n\tfo\n\tx := fo\n}\n\nfu\n");
    assertEquals("for\nfori\n", run("complete", file.toString(), "4:4"));
    assertEquals("", run("complete", file.toString(), "5:9"));
    assertEquals("func\n", run("complete", file.toString(), "8:3"));
    assertEquals("package k\n\nfunc f() {\n\tfor {\n\n\t}\n\tx := fo\n}\n\nfu\n", run("complete", file.toString(), "4:4", "--select", "for"));
  }

  @Test
  public void makeIsOfferedBySmartCompletionUpToTheEditionCheck() throws Exception {
    // Column 24 is after the trailing space of the var line, where a map value is expected. The
    // run's result is not checked, only the error text it leaves in err.
    run("complete", write("m/m.go", "package m\n\nvar m map[string]int = \n").toString(), "3:24", "--smart");
    assertTrue(err, err.contains("GoMakeCompletionContributor failed: java.lang.IllegalStateException: The Go plug-in needs an edition"));
  }

  @Test
  public void namesAreWeighedByPackageProximity() throws Exception {
    write("go.mod", "module example.com/m\n");
    // pz is declared in the same package, so it comes before the builtins that start with p.
    assertEquals("pz\npanic\nprint\nprintln\n", run("complete", write("p/p.go", "package p\n\nfunc pz() {\n\tp\n}\n").toString(), "4:3"));
  }

  @Test
  public void aParameterTypeGetsAParameterName() throws Exception {
    Path file = write("c/c.go", "package c\n\nimport \"context\"\n\nfunc f(context.Con) {}\n");
    // "5:19" is just after "Con"; choosing Context also gives the parameter the name ctx.
    assertTrue(run("complete", file.toString(), "5:19", "--select", "Context").contains("func f(ctx context.Context) {}"));
  }

  @Test
  public void anotherPackagesUnexportedNamesAreNotOffered() throws Exception {
    write("go.mod", "module m\n");
    write("lib/lib.go", "package lib\n\ntype Box struct {\n\tWidth  int\n\theight int\n}\n\nfunc New() Box { return Box{} }\n\nfunc helper() {}\n");
    String main = "package main\n\nimport \"m/lib\"\n\ntype local struct{ size int }\n\nfunc main() {\n\tb, l := lib.New(), local{}\n\t_, _ = b, l\n\tX\n}\n";
    // From another package only exported names are offered, so helper and height are left out. The
    // local struct's lower-case size field is still offered, since it is used in its own package.
    assertEquals("Box\nNew\n", run("complete", write("a/main.go", main.replace("X", "lib.")).toString(), "10:6"));
    assertEquals("Width\n", run("complete", write("b/main.go", main.replace("X", "b.")).toString(), "10:4"));
    assertEquals("size\n", run("complete", write("c/main.go", main.replace("X", "l.")).toString(), "10:4"));
  }

  private static final String OPEN = "package e\n\nimport \"os\"\n\nfunc f(x string) (*os.File, error) {\n\t_, err := os.Open(x)\n\ti\n}\n";

  @Test
  public void ifChecksTheErrorVariable() throws Exception {
    assertTrue(run("complete", write("e/e.go", OPEN).toString(), "7:3", "--select", "if").contains("\tif err != nil {\n\n\t}\n"));
  }

  @Test
  public void returnGivesTheDefaultValuesWithTheError() throws Exception {
    // The result gives nil for the *os.File result, followed by err.
    assertTrue(run("complete", write("e/e.go", OPEN.replace("\ti\n", "\tre\n")).toString(), "7:4", "--select", "return").contains("\treturn nil, err\n"));
  }

  @Test
  public void ifeDefinesTheErrorVariableOfTheTypedExpression() throws Exception {
    // The ife template takes the expression it wraps from this system property. Clearing it in
    // finally keeps it out of later tests.
    System.setProperty("template.EXPR", "os.Open(x)");
    try {
      assertTrue(run("complete", write("e/e.go", OPEN).toString(), "7:3", "--select", "ife").contains("\tif _, err := os.Open(x); err != nil {\n"));
    }
    finally {
      System.clearProperty("template.EXPR");
    }
  }

  @Test
  public void postfixTemplatesAreListedAndExpanded() throws Exception {
    // The caret follows "ok.". With no template named, the command lists each template's key and
    // its expansion, starting with the negation forms.
    String offered = run("postfix", write("c/c.go", "package c\n\nfunc g(ok bool) bool {\n\treturn ok.\n}\n").toString(), "4:12");
    assertTrue(offered, offered.startsWith("!  !expr\n&  &expr\n.not  !expr\n"));
    Path file = write("b/b.go", "package b\n\nfunc g(s []string) {\n\ts.for\n}\n");
    // With "for" named, s.for expands into a range loop over s.
    assertEquals("package b\n\nfunc g(s []string) {\n\tfor e := range s {\n\n\t}\n}\n", run("postfix", file.toString(), "4:7", "for"));
  }

}
