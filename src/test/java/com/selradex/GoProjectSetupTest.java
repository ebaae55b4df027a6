/*
 * Checks editor helpers and settings pages by running start commands on MAIN or on small written
 * files. Parts that need the Go SDK or the edition must fail with the edition refusal message.
 * Settings tests compare rendered page text, so changing a label or a default changes the expected
 * strings.
 */
package com.selradex;

import com.selradex.highlighting.GoAnnotator;
import com.selradex.sdk.GoSdkUtil;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Editor helpers, settings pages and the edition check, through the start. */
public class GoProjectSetupTest extends StartTestCase {
  private static final String MAIN = "package main\n\nimport (\n\t\"fmt\"\n\t\"os\"\n\t\"strings\"\n)\n\n// Point is a point.\ntype Point struct {\n\tX, Y int\n}\n\n" +
                                     "func main() {\n\tp := Point{1, 2}\n\tfmt.Println(p, strings.Repeat(\"ab\", 2))\n}\n";

  @Test
  public void inlayHintsNameUnkeyedFieldsAndCallParameters() throws Exception {
    // 15:13 and 15:16 are the columns of 1 and 2 in Point{1, 2}. 16:32 and 16:38 are Repeat's two
    // arguments, named by its parameters s and count.
    assertEquals("15:13  X\n15:16  Y\n16:32  s\n16:38  count\n", run("inlays", write("main.go", MAIN).toString()));
  }

  @Test
  public void unusedImportsAreRemovedOnTheFly() throws Exception {
    // Only the unused os import line is removed.
    assertEquals(MAIN.replace("\t\"os\"\n", ""), run("optimize-imports-fly", write("on.go", MAIN).toString()));
    // With the setting off, the text comes back unchanged.
    assertEquals(MAIN, run("optimize-imports-fly", write("off.go", MAIN).toString(), "--setting-off"));
  }

  @Test
  public void annotatorIsRefusedByTheEditionCheck() throws Exception {
    // A break outside any loop is inserted. The output must mention neither the annotator nor
    // break, because the annotator is refused rather than reporting anything.
    String output = run("inspect", write("main.go", MAIN.replace("p := Point{1, 2}", "break\n\tp := Point{1, 2}")).toString());
    assertTrue(output, !output.contains("GoAnnotator") && !output.contains("break"));
    try {
      // Built directly, the annotator must throw IllegalStateException. Its message starts "this
      // plug-in", not "The Go plug-in" as the refusals elsewhere do.
      new GoAnnotator();
      fail("the edition check passed");
    }
    catch (IllegalStateException e) {
      assertEquals("this plug-in needs an edition that supports it", e.getMessage());
    }
  }

  @Test
  public void commonSettingsPage() {
    String page = run("settings", "go");
    assertTrue(page, page.contains("[x] Suggest parameters name in completion\n  [x] Indent on enter in raw strings\n"));
  }

  @Test
  public void gopathSettingsPage() {
    String page = run("settings", "go.libraries");
    assertTrue(page, page.contains("[x] Use GOPATH that is defined in system environment") && page.contains("[x] Index entire GOPATH"));
  }

  @Test
  public void codeFoldingPageAppliesItsOptions() {
    // Turning One-line returns off disables the combo tied to it, while One-line panics stays on.
    String page = run("settings", "GoCodeFoldingOptionsProvider", "--set", "One-line returns=false", "--apply");
    assertTrue(page, page.contains("applied; the page now shows:\n  [ ] One-line returns\n  combo: if err != nil { return err }   items: " +
                                   "if err != nil { return err } | if err != nil : err \u2192  (disabled)\n  [x] One-line panics\n"));
  }

  @Test
  public void codeStylePageShowsItsTabsAndImportsOptions() {
    String page = run("settings", "preferences.sourceCode.Go");
    assertTrue(page, page.contains("  tab: Tabs and Indents\n") && page.contains("  tab: Other\n    [ ] Add leading space to comments\n") &&
                     page.contains("  tab: Imports\n    [ ] Use back quotes for imports\n    [ ] Add parentheses for a single import\n" +
                                   "    label: Sorting type\n    combo: none   items: none | gofmt | goimports\n"));
    // Choosing gofmt sorting changes the imports preview, which is matched with escaped newlines
    // and real tabs.
    String sorted = run("settings", "preferences.sourceCode.Go", "--set", "Sorting=gofmt", "--apply");
    assertTrue(sorted, sorted.contains("\\n\t\"localPackage\"\\n\\n\t\"errors\"\\n)"));
  }

  @Test
  public void legacyWizardStepOffersTheMachineSdk() {
    String page = run("settings", "GoModuleBuilder");
    // Only the "Go 1." prefix is checked, so any installed minor version passes.
    assertTrue(page, page.contains("combo: Go 1."));
  }

  @Test
  public void newProjectWizardDoesNotOfferGoInThisEdition() {
    assertTrue(run("settings").contains("  com.selradex.project.GoNewProjectWizard  (newProjectWizard.language)\n"));
    assertEquals("the new-project wizard does not offer Go in this edition\n", run("settings", "GoNewProjectWizard"));
  }

  @Test
  public void headlessConfigurationSkipsAProjectWithoutGoAndStopsAtTheEditionCheck() throws Exception {
    // With no Go files the configuration is skipped. Once a go.mod and a main.go are written, the
    // same command reaches the refusal.
    assertTrue(run("configure").endsWith("\n  Skipping Go project configuration (no Go files)\n"));
    write("m/go.mod", "module example.com/m\n");
    write("m/main.go", "package main\n");
    assertEditionRefusal(() -> run("configure"));
  }

  @Test
  public void projectViewSdkTypeScopesNestingAndVendoredBanner() throws Exception {
    write("main.go", "package main\n");
    String file = write("vendor/github.com/x/y/y.go", "package y\n").toString();
    // One run on a vendored file prints the SDK types, nesting rules, scopes and that file's
    // banners. The SDK line is matched by regex, so any install path and 1.x version pass.
    String view = run("project", file, "--edit");
    assertTrue(view, view.matches("(?s)SDK types:\n  Go SDK: suggested home /\\S+\n    valid: true, version: 1\\.\\d+.*"));
    assertTrue(view, view.contains("Nesting rules:\n  *_string.go under *.go\n  *_easyjson.go under *.go\n  *_reform.go under *.go\n"));
    assertTrue(view, view.contains("Scopes:\n  Project Files and Vendor: contains y.go = true\n"));
    assertTrue(view, view.contains("Editor banners of y.go:\n  Editing code insight features are disabled for vendored files in libraries  [Add 'github.com/x/y' to project]\n"));
  }

  @Test
  public void gopathLibrariesAndSettingsSummaryStopAtTheEditionCheck() throws Exception {
    String view = run("project", write("main.go", "package main\n").toString());
    assertTrue(view, view.contains("External libraries:\n  failed: java.lang.IllegalStateException: The Go plug-in needs an edition that supports it\n"));
    assertTrue(view, view.endsWith("Settings summary:\n  [Go]\n  failed: java.lang.IllegalStateException: The Go plug-in needs an edition that supports it\n"));
  }

  @Test
  public void sdkBinFolderChosenWithATrailingSlashGivesTheSdkHome() {
    // A bin folder chosen with a trailing slash resolves back to its parent, here the sdk folder
    // under the project root.
    String home = project.getRoot().toPath().resolve("sdk").toString();
    assertEquals(home, GoSdkUtil.adjustSdkPath(home + "/bin/"));
  }
}
