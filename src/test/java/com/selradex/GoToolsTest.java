/*
 * Checks usage statistics, file-watcher templates, Go macros, output filters and the dep
 * integration by running start commands on written project files. Where a part needs the Go SDK
 * service, its output must be the REFUSAL text. The tests therefore fix both what works and where
 * the edition check stops it.
 */
package com.selradex;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Usage statistics, file-watcher templates and macros, and the dep integration, through the start. */
public class GoToolsTest extends StartTestCase {
  /**
   * Printed in place of a group's, template's, macro's or filter's result when the edition check
   * refuses it.
   */
  private static final String REFUSAL = "failed: java.lang.IllegalStateException: The Go plug-in needs an edition that supports it";

  @Test
  public void codeStyleStatisticsReportFlagsThatDifferFromTheDefaults() throws Exception {
    // Leading space is set away from its default, while USE_BACK_QUOTES_FOR_IMPORTS stays at
    // false, its unticked default, so only the first is reported.
    write(".idea/codeStyles/Project.xml", "<component name=\"ProjectCodeStyleConfiguration\">\n  <code_scheme name=\"Project\" version=\"173\">\n" +
                                         "    <GoCodeStyleSettings>\n      <option name=\"ADD_LEADING_SPACE_TO_COMMENTS\" value=\"true\" />\n" +
                                         "      <option name=\"USE_BACK_QUOTES_FOR_IMPORTS\" value=\"false\" />\n" +
                                         "    </GoCodeStyleSettings>\n  </code_scheme>\n</component>\n");
    String stats = run("stats");
    // startsWith also fixes the group order: code style first, then the dependency manager.
    assertTrue(stats, stats.startsWith("statistics.go.settings.codeStyle:\n  addLeadingSpaceToComments 1\nstatistics.go.dependencyManager:\n"));
  }

  @Test
  public void settingsStatisticsUnderTheOldGroup() throws Exception {
    write(".idea/go.imports.xml", "<project version=\"4\">\n  <component name=\"GoImports\">\n" +
                                  "    <option name=\"showImportPopup\" value=\"false\" />\n  </component>\n</project>\n");
    String stats = run("stats");
    // The same setting is counted under the new group and again under the old-API group, which
    // ends the output.
    assertTrue(stats, stats.contains("statistics.go.settings:\n  showImportPopup 1\n") &&
                      stats.endsWith("Go Settings (old API):\n  showImportPopup 1\n"));
  }

  @Test
  public void sdkAndDependencyManagerStatisticsStopAtTheEditionCheck() throws Exception {
    // An empty Gopkg.toml puts a dep project in place; each of the five groups still prints the
    // refusal.
    write("Gopkg.toml", "");
    String stats = run("stats");
    for (String group : new String[]{"statistics.go.dependencyManager", "statistics.go.sdk", "statistics.go.sdk.major",
      "Go Dependency Manager (old API)", "Go SDK (old API)"}) {
      assertTrue(stats, stats.contains(group + ":\n  " + REFUSAL + "\n"));
    }
  }

  @Test
  public void goFmtWatcherTemplate() throws Exception {
    // The go fmt template is printed in full and is not offered for main.go.
    String output = run("watchers", write("main.go", "package main\n").toString());
    assertTrue(output, output.startsWith("Watcher templates:\n  go fmt  -- Runs `go fmt` on Go file\n" +
                                         "    program: $GoExecPath$   arguments: fmt $FilePath$   output: $FilePath$\n" +
                                         "    file type: go, scope: Project Files, exit code: ERROR, immediate sync: false, on external changes: false\n" +
                                         "    environment: GOROOT=$GOROOT$ GOPATH=$GOPATH$ PATH=$GoBinDirs$ (and the parent environment)\n" +
                                         "    offered for main.go: false\n"));
  }

  @Test
  public void goImportsAndMetaLinterWatchersStopAtTheEditionCheckBeforeTheInstallPrompt() throws Exception {
    InputStream in = System.in;
    // Two "n" answers wait on stdin for any install prompt, and stdin is restored in finally. The
    // last assertion shows no prompt appeared, because each template's check is refused first.
    System.setIn(new ByteArrayInputStream("n\nn\n".getBytes(StandardCharsets.UTF_8)));
    String output;
    try {
      output = run("watchers", write("main.go", "package main\n").toString());
    }
    finally {
      System.setIn(in);
    }
    assertTrue(output, output.contains("  goimports  -- Runs `goimports` on Go file\n    program: goimports   arguments: -w $FilePath$   output: $FilePath$\n"));
    assertTrue(output, output.contains("  gometalinter  -- Runs `gometalinter` on current Go file directory\n" +
                                       "    program: gometalinter   arguments: $FileDir$   output: \n"));
    // The refusal follows each template's offered line; the second comes just before the macros
    // section.
    assertTrue(output, output.contains("    offered for main.go: false\n  " + REFUSAL + "\n  gometalinter") &&
                       output.contains("    offered for main.go: false\n  " + REFUSAL + "\nMacros for main.go:\n"));
    assertTrue(output, !output.contains("Install Go Tool"));
  }

  @Test
  public void goMacrosStopAtTheEditionCheck() throws Exception {
    String output = run("watchers", write("main.go", "package main\n").toString());
    for (String macro : new String[]{"$GoBinDirs$  (Paths to bin directories with Go tools)", "$GoExecPath$  (Go executable path)",
      "$GoFileImportPath$  (Import path of the current file)", "$GOPATH$  (Go path)", "$GOROOT$  (Go root)"}) {
      assertTrue(output, output.contains("\n  " + macro + ": " + REFUSAL + "\n"));
    }
  }

  @Test
  public void toolOutputFilterStopsAtTheEditionCheck() throws Exception {
    // The extra argument is a line of tool output that is passed to the output filters.
    String output = run("watchers", write("main.go", "package main\n").toString(), "main.go:1:9: expected declaration");
    assertTrue(output, output.endsWith("Output filters on \"main.go:1:9: expected declaration\":\n  " + REFUSAL + "\n"));
  }

  @Test
  public void depSettingsPageEnablesTheIntegrationAndTheExecutableField() {
    String page = run("settings", "go.dep", "--set", "Enable dep integration=true", "--apply");
    // Before applying, the location combo is disabled. After the integration is enabled it becomes
    // active, a Browse button appears, and the page reports it is not modified.
    assertTrue(page, page.contains("== Dep [go.dep]\n  [ ] Enable dep integration\n  label: Dep location:\n  combo:    items:   (disabled)\n"));
    assertTrue(page, page.endsWith("applied; the page now shows:\n  [x] Enable dep integration\n  label: Dep location:\n  combo:    items: \n" +
                                   "  <button ...>  -- Browse\nmodified: false\n"));
  }

  @Test
  public void depWizardStepAsksForTheSdkAndTheDepLocation() {
    String step = run("settings", "GoDepModuleBuilder");
    assertTrue(step, step.contains("== New project: Dep\n  label: Project SDK:\n  combo: Go 1.") && step.contains("\n  label: Dep location:\n"));
  }

  @Test
  public void depIndexesHoldTheDirectoriesOfGopkgFiles() throws Exception {
    // The indexes map Gopkg files to their folders: app has both files, other only a lock.
    // other/sub/Gopkg.toml is a folder, not a file, so it adds no toml entry.
    write("app/Gopkg.toml", "");
    write("app/Gopkg.lock", "");
    write("other/Gopkg.lock", "");
    write("other/sub/Gopkg.toml/x.txt", "");
    assertEquals("app\nother\n", run("index", "go.dep.lock.parent"));
    assertEquals("app\n", run("index", "go.dep.toml.parent"));
  }

  @Test
  public void depStatusTrackingStopsAtTheEditionCheckWhenTheProjectOpens() throws Exception {
    write("app/Gopkg.toml", "");
    write("app/Gopkg.lock", "");
    // The stats run only opens the project. The dep component's failure is checked in err, not in
    // the returned output.
    run("stats");
    assertTrue(err, err.contains("Project component com.selradex.dep.GoDepIntegrationManager failed: " +
                                 "java.lang.IllegalStateException: Cannot create service com.selradex.sdk.GoSdkService"));
  }
}
