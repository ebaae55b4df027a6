/*
 * Exercises intentions at a line:column position: `intentions` lists the names offered there, one
 * per line, and `fix` applies one by name and returns the resulting file text. Most tests edit the
 * shared TEXT and compare with a replaced copy. Others write small packages, some under a go.mod
 * module so types resolve across packages. Several intentions are expected to stop at an edition
 * check, seen through the inherited refusal assertion or the captured error text.
 */
package com.selradex;

import com.intellij.codeInsight.daemon.LineMarkerSettings;
import com.selradex.go.GoGotoSuperHandler;
import org.junit.Test;

import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The intentions the light bulb offers, listed by `intentions` and applied by `fix`. */
public class GoIntentionsTest extends StartTestCase {
  private static final String TEXT = "package p\n\nimport \"strings\"\n\ntype point struct {\n\tcount int\n}\n\n" +
                                     "func helper(p point, b int) int {\n\tif p.count < b {\n\t\treturn p.count\n\t} else {\n\t\treturn b\n\t}\n}\n\n" +
                                     "func use() {\n\t_ = point{count: 1}\n\t_ = strings.ToUpper(\"x\")\n\t_ = helper(point{}, 2)\n}\n";

  /**
   * Pre-incremented in fix, so the first call writes p1/a.go, the next p2/a.go, and so on.
   */
  private int files;

  /** Applies the intention to TEXT in a file of its own (an open document keeps its edits). */
  private String fix(String position, String name) throws Exception {
    return run("fix", write("p" + ++files + "/a.go", TEXT).toString(), position, name);
  }

  @Test
  public void fieldAccessorsAreOfferedAndCreated() throws Exception {
    assertEquals("Create getter\nCreate setter\nCreate getter and setter\nExport\n", run("intentions", write("p/a.go", TEXT).toString(), "6:3"));
    String getter = "func (p *point) Count() int {\n\treturn p.count\n}\n";
    String setter = "func (p *point) SetCount(count int) {\n\tp.count = count\n}\n";
    // Accessors go right after the struct's closing brace with a pointer receiver; when both are
    // requested the getter comes first, separated by a blank line.
    assertTrue(fix("6:3", "Create getter").contains("\tcount int\n}\n\n" + getter));
    assertTrue(fix("6:3", "Create setter").contains("\tcount int\n}\n\n" + setter));
    assertTrue(fix("6:3", "Create getter and setter").contains(getter + "\n" + setter));
  }

  @Test
  public void exportRenamesTheDeclarationAndItsUses() throws Exception {
    // Declaration and call both contain helper(, so this replace checks that Export renames the
    // use too.
    assertEquals(TEXT.replace("helper(", "Helper("), fix("9:7", "Export"));
  }

  @Test
  public void fillStructAddsTheMissingFieldsAndTheRecursiveOneStopsAtTheEditionCheck() throws Exception {
    String text = TEXT.replace("\tcount int\n", "\tcount int\n\tname  string\n");
    assertEquals(text.replace("point{count: 1}", "point{\n\t\tcount: 1,\n\t\tname:  \"\",\n\t}"), run("fix", write("p/a.go", text).toString(), "19:12", "Fill struct"));
    Path nested = write("n/n.go", "package n\n\ntype in struct{ n int }\n\ntype out struct{ i in }\n\nvar v = out{}\n");
    assertEditionRefusal(() -> run("fix", nested.toString(), "7:13", "Fill struct recursively"));
  }

  @Test
  public void importAliasIsAdded() throws Exception {
    assertEquals(TEXT.replace("import \"strings\"", "import strings \"strings\""), fix("3:10", "Add import alias"));
  }

  @Test
  public void specifyTypeStopsAtTheEditionCheck() throws Exception {
    Path file = write("v.go", "package v\n\nvar v = 42\n");
    assertEditionRefusal(() -> run("fix", file.toString(), "3:5", "Specify type explicitly"));
  }

  @Test
  public void binaryOperatorIsFlippedAndIfIsInverted() throws Exception {
    assertEquals(TEXT.replace("if p.count < b", "if b > p.count"), fix("10:13", "Flip '<' to '>'"));
    assertTrue(fix("10:3", "Invert if").contains("\tif p.count >= b {\n\t\treturn b\n\t} else {\n\t\treturn p.count\n\t}\n"));
  }

  @Test
  public void interfaceIsImplementedAndFoundFromTheType() throws Exception {
    String text = "package q\n\ntype shape interface {\n\tarea() int\n}\n\ntype sq struct{ s int }\n\ntype circle struct{ r int }\n";
    Path file = write("q/b.go", text);
    assertTrue(run("fix", file.toString(), "9:7", "Implement interface...")
                 .endsWith("type circle struct{ r int }\n\nfunc (c *circle) area() int {\n\t// TODO implement me\n\tpanic(\"implement me\")\n}\n"));
    // Renaming the package clause to r gives this copy its own package, and the added area method
    // makes sq implement shape.
    Path withMethod = write("r/b.go", text.replace("q\n", "r\n") + "\nfunc (q sq) area() int { return q.s }\n");
    // offered where its gutter icon is switched off
    GoGotoSuperHandler.GoSuperMarkerProvider marker = new GoGotoSuperHandler.GoSuperMarkerProvider();
    LineMarkerSettings.getSettings().setEnabled(marker, false);
    // The finally block switches the marker back on so the change does not leak into other tests.
    try {
      String output = run("fix", withMethod.toString(), "7:7", "Go to interface...");
      assertTrue(output, output.startsWith("Type sq implements 1 interfaces:\n  shape (b.go)"));
    }
    finally {
      LineMarkerSettings.getSettings().setEnabled(marker, true);
    }
  }

  @Test
  public void implementedMethodImportsThePackagesOfQualifiedTypes() throws Exception {
    write("go.mod", "module example.com/m\n\ngo 1.21\n");
    write("base/base.go", "package base\n\ntype Item struct{}\n");
    write("lib/lib.go", "package lib\n\nimport b \"example.com/m/base\"\n\ntype Src interface {\n\tOpen() b.Item\n}\n");
    String output = run("fix", write("app/app.go", "package app\n\ntype file struct{ n int }\n").toString(), "3:7", "Implement interface...");
    // lib imports base under the alias b, yet the stub imports base by path with no alias and
    // writes base.Item.
    assertTrue(output, output.contains("import \"example.com/m/base\"\n") && output.contains("func (f *file) Open() base.Item {\n"));
  }

  @Test
  public void goGenerateIsOfferedOnTheDirectiveAndStopsAtTheEditionCheck() throws Exception {
    Path file = write("g/g.go", "package g\n\n//go:generate echo hi\nvar v = 1\n");
    assertEquals("Go generate 'echo hi'\nGo generate 'g.go'\n", run("intentions", file.toString(), "3:5"));
    run("fix", file.toString(), "3:5", "Go generate 'echo hi'");
    // The fix's result is ignored; the refusal appears as a cause in the captured error text err.
    assertTrue(err, err.contains("Caused by: java.lang.IllegalStateException: The Go plug-in needs an edition that supports it"));
  }

  @Test
  public void firstParameterBecomesTheReceiverAndCallsFollow() throws Exception {
    String migrated = TEXT.replace("func helper(p point, b int)", "func (p point) helper(b int)").replace("helper(point{}, 2)", "point{}.helper(2)");
    assertEquals(migrated, fix("9:13", "Migrate function parameter to method receiver"));
    Path pointer = write("m/m.go", "package m\n\ntype t struct{}\n\nfunc (v t) name(i int) int { return i }\n\nfunc use(p *t) int {\n\treturn p.name(1)\n}\n");
    // On a value receiver, the call through the pointer p becomes name(*p, 1) so the function
    // still gets a value.
    assertTrue(run("fix", pointer.toString(), "5:7", "Migrate method receiver to function parameter").contains("\treturn name(*p, 1)\n"));
  }

  @Test
  public void migrationsSkipOtherAssignmentTargetsAndKeepTheAddressOperand() throws Exception {
    Path function = write("f/f.go", "package f\n\ntype c struct{ n int }\n\nfunc inc(p *c, d int) { p.n += d }\n\n" +
                                    "func use(a []func(*c, int)) {\n\tvar x c\n\tinc(&x, 1)\n\ta[0] = inc\n}\n");
    // The call inc(&x, 1) becomes (&x).inc(1), keeping the address operand in parentheses, while
    // a[0] = inc stays as it was.
    assertTrue(run("fix", function.toString(), "5:10", "Migrate function parameter to method receiver").contains("\t(&x).inc(1)\n\ta[0] = inc\n"));
    Path method = write("d/d.go", "package d\n\ntype dog struct{ n int }\n\nfunc (d *dog) bark(x int) int { return d.n + x }\n\n" +
                                  "func use(d *dog, a []func(int) int) {\n\tvar f func(x int) int\n\tf = d.bark\n\ta[0] = d.bark\n\t_ = f(1)\n}\n");
    // Method values d.bark become bark, f's type gains the receiver as first parameter, and the
    // call through f passes d first.
    assertTrue(run("fix", method.toString(), "5:7", "Migrate method receiver to function parameter")
                 .contains("\tvar f func(d *dog, x int) int\n\tf = bark\n\ta[0] = bark\n\t_ = f(d, 1)\n"));
  }

  @Test
  public void setterParameterDoesNotShadowTheReceiver() throws Exception {
    Path file = write("s/s.go", "package s\n\ntype point struct {\n\tp int\n}\n");
    // Field and receiver are both named p, so the parameter becomes pValue and p.p still refers to
    // the receiver's field.
    assertTrue(run("fix", file.toString(), "4:2", "Create setter").contains("func (p *point) SetP(pValue int) {\n\tp.p = pValue\n}\n"));
  }

  @Test
  public void flippedOperandsKeepTheirGroupingAndTokens() throws Exception {
    Path file = write("o/o.go", "package o\n\nfunc f(a, b, c int) bool {\n\t_ = a - b - c\n\t_ = a + 1 < b\n\treturn -a > b\n}\n");
    assertTrue(run("fix", file.toString(), "4:12", "Flip '-' (changes semantics)").contains("\t_ = c - (a - b)\n"));
    assertTrue(run("fix", file.toString(), "5:12", "Flip '<' to '>'").contains("\t_ = b > a+1\n"));
    assertTrue(run("fix", file.toString(), "6:12", "Flip '>' to '<'").contains("\treturn b < -a\n"));
  }

  @Test
  public void structLiteralGetsKeysWithoutZeroValues() throws Exception {
    Path file = write("k/k.go", "package k\n\ntype P struct {\n\tX  int\n\tY  int\n\tOk bool\n}\n\nvar v = P{0, 5, true}\n");
    // X holds 0, the int zero value, so it is dropped while Y and Ok get keys.
    assertTrue(run("fix", file.toString(), "9:11", "Add keys and delete zero values").endsWith("var v = P{Y: 5, Ok: true}\n"));
  }

}
