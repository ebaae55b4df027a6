/*
 * Writes a two-package module before each test: shapes holds an interface, one implementing struct
 * and a function over the interface, and app/main uses them. Usages, goto, gutter markers,
 * hierarchies and the project tree are then checked against 1-based line:column positions in that
 * text. Editing the @Before sources shifts every expected position.
 */
package com.selradex;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Find usages, go to super / implementation and the hierarchies, through the start. */
public class GoNavigationTest extends StartTestCase {
  /**
   * Set by writeProject; each test passes its string form to the commands as the file to query.
   */
  private Path shapes;

  @Before
  public void writeProject() throws Exception {
    write("go.mod", "module example.com/demo\n\ngo 1.19\n");
    shapes = write("shapes/shapes.go", "package shapes\n\ntype Shape interface {\n\tArea() int\n}\n\ntype Sq struct{ S int }\n\n" +
                                       "func (q Sq) Area() int { return q.S * q.S }\n\nfunc Total(list []Shape) int {\n\tsum := 0\n" +
                                       "\tfor _, s := range list {\n\t\tsum += s.Area()\n\t}\n\treturn sum\n}\n");
    write("app/main.go", "package main\n\nimport \"example.com/demo/shapes\"\n\nfunc main() {\n\tvar s shapes.Shape = shapes.Sq{S: 2}\n" +
                         "\tprintln(shapes.Total([]shapes.Shape{s}))\n}\n");
  }

  @Test
  public void usagesAreTypedAndGroupedByPackage() {
    // 3:6 is Shape's name. Usages are grouped under a package header, and each line gives
    // file:line:column, a usage kind and the source line; in Total, column 19 is where Shape
    // starts inside []Shape.
    assertEquals("example.com/demo/shapes\n  shapes/shapes.go:11:19  Parameter declaration  func Total(list []Shape) int {\n" +
                 "main (example.com/demo/app)\n  app/main.go:6:15  Variable declaration  var s shapes.Shape = shapes.Sq{S: 2}\n" +
                 "  app/main.go:7:32  Unclassified usage  println(shapes.Total([]shapes.Shape{s}))\n",
                 run("usages", shapes.toString(), "3:6"));
    // 7:6 is Sq, and 1:9 is the package name, whose only usage is the import in main.go.
    assertTrue(run("usages", shapes.toString(), "7:6").endsWith("  app/main.go:6:30  Struct initialization  var s shapes.Shape = shapes.Sq{S: 2}\n"));
    assertTrue(run("usages", shapes.toString(), "1:9").startsWith("main (example.com/demo/app)\n  app/main.go:3:9  Import  import \"example.com/demo/shapes\"\n"));
  }

  @Test
  public void methodUsagesIncludeTheInterfaceMethodsWhenAsked() {
    InputStream in = System.in;
    // The usages command asks on stdin whether to include interface methods, and the prepared "y"
    // answers yes. The real stdin is restored in finally.
    System.setIn(new ByteArrayInputStream("y\n".getBytes()));
    try {
      // 9:14 falls inside the name Area of Sq's method, which starts at column 13.
      assertTrue(run("usages", shapes.toString(), "9:14").endsWith("Do you want to find usages of the interface methods? [Y]es/[n]o/[c]ancel\n" +
                                                                  "example.com/demo/shapes\n  shapes/shapes.go:14:12  Unclassified usage  sum += s.Area()\n"));
    }
    finally {
      System.setIn(in);
    }
  }

  @Test
  public void gotoImplementationAndSuper() throws Exception {
    // Sq is the only implementation of Shape.
    assertEquals(shapes + ":7:6  type Sq struct{ S int }\n", run("goto", shapes.toString(), "3:6", "implementation"));
    Path embeds = write("shapes/embeds.go", "package shapes\n\ntype OnlyEmbeds interface{ Shape }\n");
    // An interface that only embeds Shape gets both Sq and Shape itself as implementations, with
    // Sq listed first.
    assertEquals(shapes + ":7:6  type Sq struct{ S int }\n" + shapes + ":3:6  type Shape interface {\n",
                 run("goto", embeds.toString(), "3:6", "implementation"));
    assertTrue(run("goto", shapes.toString(), "9:14", "super").startsWith("Method Area implements methods in 1 interfaces:\n  Shape.Area (shapes in shapes.go)"));
  }

  @Test
  public void gutterIconsMarkImplementingAndImplementedDeclarations() throws Exception {
    // Everything from the first <br> on is cut, so only each marker's position and first tooltip
    // line are compared.
    String markers = run("markers", shapes.toString()).replaceAll("<br>.*", "");
    // Implementing declarations (Sq and its Area) come before implemented ones (Shape and its Area
    // method).
    assertEquals("7:6  <html>Go to interface\n9:13  <html>Go to super method\n3:6  <html>Go to implementations\n4:2  <html>Go to implementations\n",
                 markers);
    Path embeds = write("shapes/embeds.go", "package shapes\n\ntype OnlyEmbeds interface{ Shape }\n");
    // OnlyEmbeds both embeds an interface and is implemented, so its name carries both markers.
    assertEquals("3:6  <html>Go to interface\n3:6  <html>Go to implementations\n", run("markers", embeds.toString()).replaceAll("<br>.*", ""));
  }

  @Test
  public void callAndTypeHierarchies() throws Exception {
    // Callers of Sq.Area are traced through the interface call in Total up to main.
    assertTrue(run("hierarchy", shapes.toString(), "9:14", "call")
                 .endsWith("Sq.Area() (shapes in shapes.go)\n  Total(list []Shape) (shapes in shapes.go)\n    main() (main in main.go)\n"));
    assertTrue(run("hierarchy", shapes.toString(), "3:6", "type").endsWith("Shape interface (shapes in shapes.go)\n  Sq (shapes in shapes.go)\n"));
    Path embeds = write("shapes/embeds.go", "package shapes\n\ntype OnlyEmbeds interface{ Shape }\n");
    assertTrue(run("hierarchy", embeds.toString(), "3:6", "type").endsWith("OnlyEmbeds interface (shapes in embeds.go)\n" +
                                                                         "  Shape interface (shapes in shapes.go)\n  Sq (shapes in shapes.go)\n"));
  }

  @Test
  public void projectViewShowsTheMembersOfGoFiles() {
    // The tree's first line is dropped before comparing, and the rest lists folders, files and
    // members sorted by type.
    String view = run("tree", "--members", "--sort-by-type");
    assertEquals("  app\n    main.go\n      main()\n  shapes\n    shapes.go\n      Shape\n        Area() int\n      Sq\n        S: int\n" +
                 "      Sq.Area() int\n      Total(list []Shape) int\n  go.mod\n", view.substring(view.indexOf('\n') + 1));
  }
}
