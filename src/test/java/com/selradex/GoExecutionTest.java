package com.selradex;

import org.junit.Test;

import java.nio.file.Path;

import static org.junit.Assert.assertTrue;

/** Running and generating Go tests through the start's run, test and generate commands. */
public class GoExecutionTest extends StartTestCase {
  private static final String TEST_FILE = "package calc\n\nimport \"testing\"\n\nfunc TestAdd(t *testing.T) {\n}\n";

  /** The Go Build configuration is built by the registered runner; the go tool comes from the SDK service, which the edition check refuses. */
  @Test
  public void runStopsAtTheEditionCheck() throws Exception {
    Path main = write("main.go", "package main\n\nimport \"fmt\"\n\nfunc main() {\n\tfmt.Println(\"hi\")\n}\n");
    String out = run("run", main.toString());
    assertTrue(out, out.contains("The Go plug-in needs an edition that supports it\n"));
    assertTrue(out, out.contains("Compilation finished with exit code -1"));
  }

  /** The gotest producer makes a configuration for the test at the caret; running it asks the refused SDK service. */
  @Test
  public void testAtCaretStopsAtTheEditionCheck() throws Exception {
    Path test = write("calc/calc_test.go", TEST_FILE);
    assertEditionRefusal(() -> run("test", test.toString(), "5:8"));
  }

  /** The table test and benchmark actions ask the module's SDK whether it supports sub-tests. */
  @Test
  public void tableTestAndBenchmarkStopAtTheEditionCheck() throws Exception {
    Path test = write("calc/calc_test.go", TEST_FILE);
    assertEditionRefusal(() -> run("generate", test.toString(), "5:1", "GoTableTestGenerateAction"));
    assertEditionRefusal(() -> run("generate", test.toString(), "5:1", "GoTableBenchmarkGenerateAction"));
  }

  /** Create New Test for the function at the caret runs gotests through the go executor, which asks the refused SDK service. */
  @Test
  public void createTestForFunctionStopsAtTheEditionCheck() throws Exception {
    Path source = write("calc/calc.go", "package calc\n\nfunc Add(a, b int) int {\n\treturn a + b\n}\n");
    assertEditionRefusal(() -> run("generate", source.toString(), "3:8", "Generate for function"));
  }
}
