package com.selradex;

import org.junit.Test;

import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Completion and postfix templates, through the start's `complete` and `postfix` commands. */
public class GoCompletionTest extends StartTestCase {
  @Test
  public void returnIsCompletedWithTheZeroValuesOfTheResults() throws Exception {
    Path file = write("a/a.go", "package a\n\nfunc f() (int, error) {\n\tret\n}\n");
    assertEquals("return 0, nil\n", run("complete", file.toString(), "4:5"));
    assertEquals("package a\n\nfunc f() (int, error) {\n\treturn 0, nil\n}\n", run("complete", file.toString(), "4:5", "--select", "return 0, nil"));
  }

  @Test
  public void postfixTemplatesAreListedAndExpanded() throws Exception {
    String offered = run("postfix", write("c/c.go", "package c\n\nfunc g(ok bool) bool {\n\treturn ok.\n}\n").toString(), "4:12");
    assertTrue(offered, offered.startsWith("!  !expr\n&  &expr\n.not  !expr\n"));
    Path file = write("b/b.go", "package b\n\nfunc g(s []string) {\n\ts.for\n}\n");
    assertEquals("package b\n\nfunc g(s []string) {\n\tfor e := range s {\n\n\t}\n}\n", run("postfix", file.toString(), "4:7", "for"));
  }

}
