package com.selradex;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Go modules through the start: the go.mod language and the jobs on go.mod files. */
public class GoModulesTest extends StartTestCase {
  private static final String GO_MOD = "module example.com/hello\n\ngo 1.21\n\n" +
                                       "require (\n\tgithub.com/pkg/errors v0.9.1\n\tgolang.org/x/text v0.3.7 // indirect\n)\n\n" +
                                       "require rsc.io/quote v1.5.2\n\nreplace rsc.io/quote v1.5.2 => ../quote\n\n" +
                                       "retract [v1.0.0, v1.0.5]\n";

  @Test
  public void goModAndGoWorkFilesAreParsed() throws Exception {
    assertEquals("", run("inspect", write("go.mod", GO_MOD).toString()));
    assertEquals("2:14  syntax  version expected\n" +
                 "3:17  syntax  '=>' expected\n" +
                 "4:1  syntax  unknown directive: frobnicate\n" +
                 "6:1  syntax  ')' expected\n",
                 run("inspect", write("go.mod", "module m\nrequire a.b/c\nreplace a.b/c v1\nfrobnicate x\nrequire (\n").toString()));
    assertEquals("4:1  syntax  ')' expected\n", run("inspect", write("w/go.work", "go 1.21\nuse (\n./a\n").toString()));
  }
}
