package com.selradex;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Running Go programs through the start's run command. */
public class GoExecutionTest extends StartTestCase {
  /** The Go Build configuration is built by the registered runner; the go tool comes from the SDK service, which the edition check refuses. */
  @Test
  public void runStopsAtTheEditionCheck() throws Exception {
    write("main.go", "package main\n\nimport \"fmt\"\n\nfunc main() {\n\tfmt.Println(\"hi\")\n}\n");
    String out = run("run", project.getRoot().toPath().resolve("main.go").toString());
    assertTrue(out, out.contains("The Go plug-in needs an edition that supports it\n"));
    assertTrue(out, out.contains("Compilation finished with exit code -1"));
  }
}
