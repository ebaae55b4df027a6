/*
 * Runs `refactor` subcommands on TEXT or small written files. It covers name suggestions at a
 * position and moving a file into another package's folder. Inline is expected to reach the
 * edition refusal.
 */
package com.selradex;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The refactorings of the start's `refactor` command. */
public class GoRefactoringTest extends StartTestCase {
  private static final String TEXT = "package r\n\nimport \"strings\"\n\ntype userAccount struct{ n string }\n\n" +
                                     "func f() int {\n\tx := 1 + 2\n\tb := strings.NewReader(\"x\")\n\t_ = b\n\treturn x * 3\n}\n";

  @Test
  public void namesAreSuggestedFromTheTypeAndTheCall() throws Exception {
    Path file = write("r/a.go", TEXT);
    // 5:6 is userAccount, and the suggestion keeps only its last word, "account".
    assertEquals("account\n", run("refactor", "names", file.toString(), "5:6"));
    // 9:2 is b, assigned from strings.NewReader, so the names come from the result type and from
    // the call.
    assertEquals("reader\nnewReader\n", run("refactor", "names", file.toString(), "9:2"));
  }

  @Test
  public void movedFileTakesThePackageOfItsNewFolder() throws Exception {
    Path file = write("r/mv.go", "package r\n\nfunc helper() int {\n\treturn 42\n}\n");
    Path util = write("util/u.go", "package util\n").getParent();
    // The package clause is rewritten to util, and the file leaves r/ for util/.
    assertEquals("package util\n\nfunc helper() int {\n\treturn 42\n}\n", run("refactor", "move-file", file.toString(), util.toString()));
    assertTrue(Files.exists(util.resolve("mv.go")) && !Files.exists(file));
  }

  @Test
  public void inlineStopsAtTheEditionCheck() throws Exception {
    Path file = write("r/a.go", TEXT);
    // 8:2 is the variable x.
    assertEditionRefusal(() -> run("refactor", "inline", file.toString(), "8:2"));
  }
}
