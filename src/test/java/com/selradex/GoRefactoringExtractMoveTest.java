package com.selradex;

import org.junit.Test;

import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Extract Function and Move Declaration through the start's `refactor` command. */
public class GoRefactoringExtractMoveTest extends StartTestCase {
  @Test
  public void extractFunctionFromStatementsAndAnExpression() throws Exception {
    String text = "package p\n\nfunc h() {}\n\nfunc k(n int) {\n\th()\n\tif n > 0 {\n\t\th()\n\t}\n}\n";
    Path file = write("p/c.go", text);
    String statements = run("refactor", "extract-function", file.toString(), "6:2-6:5");
    assertTrue(statements, statements.startsWith("package p\n\nfunc h() {}\n\nfunc k(n int) {\n\tfuncName()\n\tif n > 0 {"));
    assertTrue(statements, statements.endsWith("\n}\n\nfunc funcName() {\n\th()\n}\n"));
    // the caret just after a call: that call is the one expression offered
    Path second = write("p/d.go", text.replace("k(", "k2("));
    assertEquals(statements.replace("k(", "k2("), run("refactor", "extract-function", second.toString(), "6:5"));
    // a parameter's type is written through the SDK's vendoring setting, which the edition check guards
    Path third = write("p/e.go", text.replace("k(", "k3("));
    assertEditionRefusal(() -> run("refactor", "extract-function", third.toString(), "7:2-9:3"));
  }

  @Test
  public void moveDeclarationStopsAtTheEditionCheckAfterItsDialog() throws Exception {
    Path file = write("p/m.go", "package p\n\nimport \"strings\"\n\nfunc Shout(s string) string {\n\treturn strings.ToUpper(s)\n}\n");
    Path target = write("p/util.go", "package p\n");
    // the dialog refuses the source file itself as the target
    assertEquals("", run("refactor", "move-declaration", file.toString(), "5:7", file.toString()));
    assertTrue(err, err.contains("Move Function: Target file must differ from source file\n"));
    // the moved text is written with its imports made for the target, which reads the SDK's vendoring setting
    assertEditionRefusal(() -> run("refactor", "move-declaration", file.toString(), "5:7", target.toString()));
  }
}
