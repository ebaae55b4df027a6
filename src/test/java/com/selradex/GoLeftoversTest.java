package com.selradex;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs joined late through the start: template formatting, run targets, remote and attach debugging. */
public class GoLeftoversTest extends StartTestCase {
  @Test
  public void templateFormattingLaysOutActionsAndLeavesDataText() throws Exception {
    String text = "<ul>\n  {{range .Items}}\n    <li>{{printf \"%s\"\n  .Name}}</li>\n  {{end}}\n</ul>\n";
    assertEquals("<ul>\n  {{range .Items}}\n    <li>{{printf \"%s\"\n\t\t.Name}}</li>\n  {{end}}\n</ul>\n",
                 run("format", write("page.gotmpl", text).toString()));
  }

  @Test
  public void goRuntimeOfARunTargetIsIntrospected() {
    String page = run("settings", "GoLanguageRuntime");
    assertTrue(page, page.matches("(?s).*== Configure Go\n  label: Go executable:\n  text: \"/\\S+/go\"\n  label: GOPATH:\n  text: \"/\\S+\"\n" +
                                  "  label: Go version:\n  text: \"1\\.\\d+(\\.\\d+)?\"\n.*"));
  }

  /** Attach to Process asks the Go provider, which looks for gops in the SDK's GOPATH: the edition check refuses. */
  @Test
  public void attachToGoProcessStopsAtTheEditionCheck() {
    assertEditionRefusal(() -> run("attach"));
  }

  /** The Go Remote editor shows the address and the Delve command for its port; with no Delve there, the connection fails. */
  @Test
  public void goRemoteDebugShowsItsEditorThenTheConnectionError() {
    String out = run("debug", "remote", "localhost:2346");
    assertTrue(out, out.contains("    text: \"localhost\"\n") && out.contains("    text: \"2346\"\n") &&
                    out.contains("dlv debug --headless --listen=:2346 --api-version=2") && out.contains("  tab: Logs\n"));
    assertTrue(out, out.contains("Notification [WARNING] Connection refused\n"));
  }
}
