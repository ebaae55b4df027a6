/*
 * Test base that runs the start's entry point against a fresh temporary project folder for each
 * test: write lays out input files in that folder, run passes the folder as --project ahead of the
 * test's own arguments and captures what is printed, and assertEditionRefusal checks for the one
 * refusal the edition check gives.
 */
package com.selradex;

import com.intellij.idea.Main;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Runs the start's commands on a temporary project folder and returns what they print. */
public abstract class StartTestCase {
  @Rule public final TemporaryFolder project = new TemporaryFolder();
  protected String err = "";

  protected Path write(String name, String text) throws IOException {
    Path path = project.getRoot().toPath().resolve(name);
    // Creates any missing parent folders, so nested names such as "src/a.txt" work.
    Files.createDirectories(path.getParent());
    Files.writeString(path, text);
    return path;
  }

  protected String run(String... args) {
    PrintStream out = System.out, oldErr = System.err;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
    System.setErr(new PrintStream(errBytes, true, StandardCharsets.UTF_8));
    try {
      // For example, run("x") becomes {"--project", root, "x"}.
      String[] all = new String[args.length + 2];
      all[0] = "--project";
      all[1] = project.getRoot().toString();
      System.arraycopy(args, 0, all, 2, args.length);
      Main.run(all);
    }
    finally {
      // Restored in finally; if Main.run throws, err keeps its earlier value.
      System.setOut(out);
      System.setErr(oldErr);
    }
    err = errBytes.toString(StandardCharsets.UTF_8);
    return bytes.toString(StandardCharsets.UTF_8);
  }

  /** The action is refused by the plug-in's edition check (the stand-in host is not that edition). */
  protected static void assertEditionRefusal(Runnable action) {
    try {
      action.run();
      // fail throws an AssertionError, which the catch below does not take.
      fail("the edition check passed");
    }
    catch (IllegalStateException e) {
      // Unwraps to the innermost cause, however many layers wrap it.
      Throwable cause = e;
      while (cause.getCause() != null) cause = cause.getCause();
      assertEquals("The Go plug-in needs an edition that supports it", cause.getMessage());
    }
  }
}
