/*
 * Checks the plug-in's indexes. @Before writes three packages before each test. run("index", name)
 * prints the keys of an index, and with a key added it prints the entries stored under that key.
 */
package com.selradex;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The plug-in's indexes, answered over the project's files through the start's `index` command. */
public class GoIndexesTest extends StartTestCase {
  @Before
  public void sources() throws Exception {
    write("shapes/shapes.go", "package shapes\n\ntype Shape interface {\n\tArea() float64\n}\n\ntype Solid interface {\n\tShape\n\tVolume() float64\n}\n\n" +
                              "type Square struct{ side float64 }\n\ntype Cube struct {\n\tSquare\n}\n\n" +
                              "func (s Square) Area() float64 { return s.side * s.side }\n\nfunc (s *Square) Grow(by float64) { s.side += by }\n\n" +
                              "type Alias = Square\n\ntype Named Square\n");
    // This file has a go:build line followed by a blank line and imports "C"; the file properties
    // record both.
    write("sub/b.go", "//go:build linux\n\npackage sub\n\nimport \"C\"\n");
    write("app/main.go", "package main\n\nimport (\n\t\"example.com/m/shapes\"\n\t\"strings\"\n)\n");
  }

  @Test
  public void methods() {
    assertEquals("shapes/shapes.go:18  func (s Square) Area() float64 { return s.side * s.side }\n" +
                 "shapes/shapes.go:20  func (s *Square) Grow(by float64) { s.side += by }\n", run("index", "go.method", "shapes.Square"));
  }

  @Test
  public void methodFingerprints() {
    // Each key is a method name and its parameter count: Area has none and Grow has one.
    assertEquals("Area/0\nGrow/1\n", run("index", "go.method.fingerprint"));
  }

  @Test
  public void methodSpecFingerprints() {
    // Only interface method specs count here: Area from Shape and Volume from Solid.
    assertEquals("Area/0\nVolume/0\n", run("index", "go.spec.fingerprint"));
  }

  @Test
  public void methodSpecInheritance() {
    assertEquals("shapes/shapes.go:8  Shape\n", run("index", "go.method.spec.inheritance", "Shape"));
  }

  @Test
  public void packages() {
    assertEquals("main\nshapes\nsub\n", run("index", "go.packages"));
  }

  @Test
  public void typeAliases() {
    assertEquals("Square\n", run("index", "go.typeSpec.redeclared"));
  }

  @Test
  public void typeSpecInheritance() {
    // Square is the only type embedded in a struct, in Cube.
    assertEquals("Square\n", run("index", "go.type.spec.inheritance"));
  }

  @Test
  public void importedDirectoryNames() {
    // Keys are the last element of each import path, and the shapes key leads to the importing
    // file.
    assertEquals("C\nshapes\nstrings\n", run("index", "go.imported.directory.names"));
    assertEquals("app/main.go\n", run("index", "go.imported.directory.names", "shapes"));
  }

  @Test
  public void fileProperties() throws Exception {
    assertEquals("packageName=sub  buildFlags=go:build linux  hasCImport=true  isGenerated=false\n",
                 run("index", "go.file.properties", project.getRoot().toPath().resolve("sub/b.go").toString()));
    // A "+build" line with no blank line before the package clause is not taken as build flags.
    assertEquals("packageName=sub  buildFlags=null  hasCImport=false  isGenerated=false\n",
                 run("index", "go.file.properties", write("sub/c.go", "// +build linux\npackage sub\n").toString()));
  }
}
