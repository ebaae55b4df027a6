/*
 * Exercises go.mod support. The `inspect` command must report nothing on the well-formed GO_MOD
 * and must give line:column syntax errors on broken go.mod and go.work text. Intentions, fixes,
 * the update annotator and a test run in a module must reach the edition refusal.
 * GoListOutputParser is fed go-list JSON directly, and the Go Modules settings page must keep what
 * is applied. System properties that steer a run are cleared in finally blocks, so later tests see
 * the defaults.
 */
package com.selradex;

import com.selradex.vgo.GoListOutputParser;
import com.selradex.vgo.project.VgoDependencyImpl;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Go modules through the start: the go.mod language and the jobs on go.mod files. */
public class GoModulesTest extends StartTestCase {
  /**
   * Holds a grouped require with an indirect comment, a one-line require, a replace to a relative
   * path and a retract range, so every directive form shown here must parse cleanly.
   */
  private static final String GO_MOD = "module example.com/hello\n\ngo 1.21\n\n" +
                                       "require (\n\tgithub.com/pkg/errors v0.9.1\n\tgolang.org/x/text v0.3.7 // indirect\n)\n\n" +
                                       "require rsc.io/quote v1.5.2\n\nreplace rsc.io/quote v1.5.2 => ../quote\n\n" +
                                       "retract [v1.0.0, v1.0.5]\n";

  @Test
  public void goModAndGoWorkFilesAreParsed() throws Exception {
    assertEquals("", run("inspect", write("go.mod", GO_MOD).toString()));
    assertEquals("2:14  syntax  version expected\n" +
                 "3:17  syntax  '=>' expected\n" +
                 "4:1  syntax  unknown directive: frobnicate\n" +
                 "6:1  syntax  ')' expected\n",
                 run("inspect", write("go.mod", "module m\nrequire a.b/c\nreplace a.b/c v1\nfrobnicate x\nrequire (\n").toString()));
    // The same end-of-input rule applies to go.work: three lines ending in a newline put the
    // missing ')' at 4:1.
    assertEquals("4:1  syntax  ')' expected\n", run("inspect", write("w/go.work", "go 1.21\nuse (\n./a\n").toString()));
  }

  @Test
  public void updateAnnotatorSyncsTheModuleAndStopsAtTheEditionCheck() throws Exception {
    // the annotator asks the registry for the go.mod's module; its sync (go list -m -json all) needs the Go SDK service,
    // so the automatic download that the sync's end starts is not reached
    assertEquals("", run("inspect", write("go.mod", GO_MOD).toString()));
    // The annotator's failure goes to err while the inspect output itself stays empty, so both are
    // checked.
    assertTrue(err, err.contains("VgoGoListUpdateAnnotator failed on VgoFile:go.mod: java.lang.IllegalStateException: " +
                                 "The Go plug-in needs an edition that supports it"));
  }

  @Test
  public void massUpdateOffersTheFourUpdatesAndStopsAtTheEditionCheck() throws Exception {
    String goMod = write("go.mod", GO_MOD).toString();
    // 6:2 lies inside the require block, at the first dependency's path.
    assertTrue(run("intentions", goMod, "6:2").contains("Update dependencies\n"));
    // The property answers the chooser without a prompt. It is cleared in finally, so no later run
    // picks this option by accident.
    System.setProperty("chooser.pick", "Update direct dependencies to the latest version");
    try {
      // the chosen update asks the registry for the go.mod's module: its sync needs the Go SDK service
      assertEditionRefusal(() -> run("fix", goMod, "6:2", "Update dependencies"));
    }
    finally {
      System.clearProperty("chooser.pick");
    }
  }

  @Test
  public void goListOutputGivesMainModulesDependenciesAndUpdateInfo() {
    // Objects are concatenated one after another, the way `go list -m -json` prints them. The
    // second spans two lines, so parsing cannot rely on one object per line.
    GoListOutputParser.BuildList list = new GoListOutputParser().readDependencies(
      "{\"Path\": \"example.com/hello\", \"Main\": true, \"Dir\": \"/m\", \"GoVersion\": \"1.21\"}\n" +
      "{\"Path\": \"a.b/c\", \"Version\": \"v1.0.0\", \"Update\": {\"Path\": \"a.b/c\", \"Version\": \"v1.2.0\"},\n" +
      " \"Retracted\": [\"broken\"], \"Deprecated\": \"use d.e/f\", \"Replace\": {\"Path\": \"../c\", \"Dir\": \"/c\"}}\n");
    // The object with Main set to true becomes a main module rather than a dependency, so
    // dependency 0 is a.b/c.
    assertEquals("[example.com/hello]", list.getMainModules().toString());
    VgoDependencyImpl dependency = (VgoDependencyImpl)list.getDependencies().get(0);
    // The dependency's string form joins path@version with its replacement path. The next four
    // parts come from Update.Version, Retracted, Deprecated and Replace.Dir, giving "v1.2.0 broken
    // use d.e/f /c".
    assertEquals("a.b/c@v1.0.0 => ../c v1.2.0 broken use d.e/f /c", dependency + " " + dependency.getUpdateCandidateVersion() + " " +
                                                                   dependency.getRetractionNotice() + " " + dependency.getDeprecationNotice() +
                                                                   " " + dependency.getReplace().getDirPath());
  }

  @Test
  public void goModAndGoFilesWarnWhenAutoImportIsDisabled() throws Exception {
    String goMod = write("go.mod", GO_MOD).toString();
    assertTrue(run("project", goMod).contains("Editor banners of go.mod:\nSettings summary:"));
    // Without the property the banner list is empty, so the banner header is followed straight by
    // the settings summary.
    System.setProperty("external.system.auto.import.disabled", "true");
    try {
      assertTrue(run("project", goMod).contains("Editor banners of go.mod:\n  Auto-import of Go modules is disabled\n"));
    }
    finally {
      System.clearProperty("external.system.auto.import.disabled");
    }
  }

  @Test
  public void testConfigurationInAModuleIsExtendedThenStopsAtTheEditionCheck() throws Exception {
    // the producer hands the new configuration to the Go-modules extension (module root of mod/pkg/a_test.go: mod)
    write("mod/go.mod", "module example.com/m\n\ngo 1.21\n");
    String test = write("mod/pkg/a_test.go", "package pkg\n\nimport \"testing\"\n\nfunc TestA(t *testing.T) {}\n").toString();
    assertEditionRefusal(() -> run("test", test));
  }

  @Test
  public void goModulesPageStoresItsSettings() {
    assertTrue(run("settings").contains("  go.vgo  Go Modules  (projectConfigurable)\n"));
    // Turning integration off on the same apply leaves the environment and vendoring controls
    // disabled, but they still show the values that were set.
    String page = run("settings", "go.vgo", "--set", "Environment:=GOPRIVATE=x GOFLAGS=-mod=mod", "--set", "Enable vendoring=true",
                      "--set", "Enable Go modules integration=false", "--apply");
    assertTrue(page, page.contains("applied; the page now shows:\n  [ ] Enable Go modules integration\n  label: Environment:  (disabled)\n" +
                                   "  text: \"GOPRIVATE=x GOFLAGS=-mod=mod\"  (disabled)\n") &&
                     page.contains("  [x] Enable vendoring support automatically  (disabled)\n"));
    // Each of the four download choices is applied in turn. Only the text after "applied;" is
    // searched, so the page's state before applying cannot satisfy the check.
    for (String state : new String[]{"Disabled for all projects", "Enabled for this project", "Disabled for this project", "Enabled for all projects"}) {
      page = run("settings", "go.vgo", "--set", "Download dependencies automatically:=" + state, "--apply");
      assertTrue(page, page.substring(page.indexOf("applied;")).contains("  combo: " + state + "   items: "));
    }
  }
}
