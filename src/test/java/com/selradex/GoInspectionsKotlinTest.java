/*
 * Checks two inspections and their actions on TEXT. The inspect output is filtered to one
 * inspection's lines. The action run by name at the reported position must return TEXT with just
 * that one change.
 */
package com.selradex;

import org.junit.Test;

import java.nio.file.Path;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

public class GoInspectionsKotlinTest extends StartTestCase {
  private static final String TEXT = "package main\n\n//  go:generate echo hi\n// line of code\nfunc main() {\n\tfor true {\n\t}\n\tfor i := 0; i < 3; i++ {\n\t}\n}\n";

  /** The lines `inspect` prints for one inspection. */
  private String inspect(Path file, String id) {
    // Each output line reads "line:col  id  message  [action]", so matching the id between double
    // spaces picks out that inspection's lines.
    return run("inspect", file.toString()).lines().filter(l -> l.contains("  " + id + "  ")).map(l -> l + "\n").collect(Collectors.joining());
  }

  @Test
  public void whitespaceBeforeDirectiveIsReportedAndRemoved() throws Exception {
    Path file = write("main.go", TEXT);
    assertEquals("3:3  GoLeadingWhitespaceInDirectiveComment  Leading whitespace in directive comment  [Remove leading whitespace]\n",
                 inspect(file, "GoLeadingWhitespaceInDirectiveComment"));
    assertEquals(TEXT.replace("//  go:generate", "//go:generate"), run("fix", file.toString(), "3:3", "Remove leading whitespace"));
  }

  @Test
  public void trueForConditionIsReportedAndRemoved() throws Exception {
    Path file = write("main.go", TEXT);
    assertEquals("6:6  GoRedundantTrueForCondition  Redundant true condition in for statement  [Remove redundant condition]\n",
                 inspect(file, "GoRedundantTrueForCondition"));
    assertEquals(TEXT.replace("for true {", "for {"), run("fix", file.toString(), "6:6", "Remove redundant condition"));
  }
}
