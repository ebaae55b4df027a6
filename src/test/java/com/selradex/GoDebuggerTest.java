/*
 * Drives the debugger against a real dlv process, so dlv must be on the path. Each remote test
 * reserves a free local port and starts "dlv debug --headless" in the project root on that port.
 * It then waits for dlv's first output line and passes breakpoints, evaluations and steps to
 * run("debug", "remote", ...), matching the stops it prints. The remaining tests check the help
 * text, the settings pages and the edition refusal without starting dlv.
 */
package com.selradex;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The debugger (Delve): a remote session against a headless Delve, and its settings pages, through the start. */
public class GoDebuggerTest extends StartTestCase {
  /**
   * Two breakpoints, one with a false condition, and one that logs; the first stop evaluates, dumps the goroutines and steps over; the end asks
   * whether to stop Delve, and yes stops it.
   */
  @Test
  public void remoteSessionStopsStepsEvaluatesAndDumps() throws Exception {
    write("go.mod", "module example.com/dbg\n\ngo 1.19\n");
    String main = write("main.go", "package main\n\nimport \"fmt\"\n\nfunc add(a, b int) int {\n\tsum := a + b\n\treturn sum\n}\n\n" +
                                   "func main() {\n\tname := \"gopher\"\n\ttotal := add(2, 3)\n\ttotal = add(total, 10)\n\tfmt.Println(name, total)\n}\n").toString();
    int port;
    // Binding port 0 lets the system pick a free port. The socket is closed at once so that dlv
    // can listen on it.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    InputStream in = System.in;
    // The "y" answers the question printed at the end of the session, so Delve is stopped. The old
    // stdin is restored in finally.
    System.setIn(new ByteArrayInputStream("y\n".getBytes(StandardCharsets.UTF_8)));
    Process dlv = new ProcessBuilder("dlv", "debug", "--headless", "--listen=127.0.0.1:" + port, "--api-version=2", "--accept-multiclient")
      .directory(project.getRoot()).redirectErrorStream(true).start();
    try {
      // The first line appears only once dlv has built the program and is listening, so reading it
      // also waits for startup.
      String listening = new BufferedReader(new InputStreamReader(dlv.getInputStream(), StandardCharsets.UTF_8)).readLine();
      assertTrue(listening, listening.startsWith("API server listening at:"));
      String out = run("debug", "remote", "127.0.0.1:" + port, "--break", main + ":6", "--break", main + ":14:total == 99",
                       "--log", main + ":13:total*2",
                       "--eval", "a*10+b", "--step", "over", "--dump");
      assertTrue(out, out.contains("Stopped at main.go:6 in Goroutine 1 main.add\n  a = 2  (int)\n  b = 3  (int)\n  ~r0 = 0  (int)\n" +
                                   "  evaluate a*10+b = 23  (int)\n== Dump Goroutines\nDump 1\nGoroutine 1\n\tmain.add (" + main + ":6)\n" +
                                   "\tmain.main (" + main + ":12)\n"));
      assertTrue(out, out.contains("Stopped at main.go:7 in Goroutine 1 main.add\n  a = 2  (int)\n  b = 3  (int)\n  ~r0 = 0  (int)\n  sum = 5  (int)\n"));
      assertTrue(out, out.contains("\n10\nStopped at main.go:13 in Goroutine 1 main.main\n  name = \"gopher\"  (string)\n  total = 5  (int)\n" +
                                   "  evaluate a*10+b = error: could not find symbol value for a\n"));
      assertTrue(out, out.contains("Stopped at main.go:6 in Goroutine 1 main.add\n  a = 5  (int)\n  b = 10  (int)\n"));
      assertFalse(out, out.contains("main.go:14"));
      assertTrue(out, out.endsWith("Process exited with status 0\nStop Remote Delve\n" +
                                   "The debugged process has terminated. Stop the remote Delve server too? [Y]es/[n]o\n"));
      // After the yes answer, dlv must exit by itself within ten seconds.
      assertTrue(dlv.waitFor(10, TimeUnit.SECONDS));
    }
    finally {
      System.setIn(in);
      // Kills dlv in every case, so a failed assertion leaves no process running.
      dlv.destroyForcibly();
    }
  }

  /** A string of multi-byte characters that Delve loaded whole shows no ellipsis. */
  @Test
  public void remoteSessionShowsAWholeNonAsciiString() throws Exception {
    write("go.mod", "module example.com/dbg\n\ngo 1.19\n");
    String main = write("main.go", "package main\n\nimport \"fmt\"\n\nfunc main() {\n\ts := \"héllo\"\n\tfmt.Println(s)\n}\n").toString();
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // No stdin answer is given here; destroyForcibly in finally ends dlv.
    Process dlv = new ProcessBuilder("dlv", "debug", "--headless", "--listen=127.0.0.1:" + port, "--api-version=2")
      .directory(project.getRoot()).redirectErrorStream(true).start();
    try {
      String listening = new BufferedReader(new InputStreamReader(dlv.getInputStream(), StandardCharsets.UTF_8)).readLine();
      assertTrue(listening, listening.startsWith("API server listening at:"));
      String out = run("debug", "remote", "127.0.0.1:" + port, "--break", main + ":7");
      assertTrue(out, out.contains("Stopped at main.go:7 in Goroutine 1 main.main\n  s = \"héllo\"  (string)\n"));
    }
    finally {
      dlv.destroyForcibly();
    }
  }

  /** The help's exec command names the configuration's port, as its debug command does. */
  @Test
  public void remoteEditorHelpNamesThePortInBothCommands() throws Exception {
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // No dlv is started here; only the help text of a remote configuration on that port is
    // checked.
    String out = run("debug", "remote", "127.0.0.1:" + port);
    assertTrue(out, out.contains("<pre>dlv --listen=:" + port + " --headless=true --api-version=2 exec ./demo</pre>"));
  }

  /** Debugging a file under rr goes through the record-and-replay runner's Go Build run: the edition check refuses it. */
  @Test
  public void recordedDebugStopsAtTheEditionCheck() throws Exception {
    Path main = write("main.go", "package main\n\nfunc main() {}\n");
    assertEditionRefusal(() -> run("debug", main.toString(), "--record"));
  }

  @Test
  public void delvePageAppliesCustomLimits() {
    String page = run("settings", "dlv", "--set", "Use custom Delve settings=true", "--set", "Max string length:=200", "--apply");
    // Before applying, the page shows the stack depth 50, the custom box unchecked and the custom
    // fields disabled.
    assertTrue(page, page.contains("== Go [dlv]\n  label: Stack depth:\n  text: \"50\"\n") &&
                     page.contains("  [ ] Use custom Delve settings\n  label: Max struct fields:  (disabled)\n"));
    // Apply ticks the box, enables the fields and keeps 200, and the page ends unmodified. The
    // other limits show -1 and 64.
    assertTrue(page, page.contains("applied; the page now shows:\n") &&
                     page.endsWith("  [x] Use custom Delve settings\n  label: Max struct fields:\n  text: \"-1\"\n" +
                                   "  label: Max string length:\n  text: \"200\"\n  label: Max string length in calls:\n  text: \"64\"\n" +
                                   "  label: Max array values:\n  text: \"64\"\nmodified: false\n"));
  }

  @Test
  public void delvePageRefusesAStackDepthBelowOne() {
    String page = run("settings", "dlv", "--set", "Stack depth:=0", "--apply");
    // Zero is below the range 1 to Integer.MAX_VALUE, so apply refuses and the page stays
    // modified.
    assertTrue(page, page.endsWith("modified: true\ncannot apply: Enter a number from 1 to 2147483647\n"));
  }

  @Test
  public void dataViewsPageStoresTheIntegerFormat() {
    String page = run("settings", "dlv.dataViews", "--set", "Default integer format:=Hex", "--apply");
    // The combo offers four formats, and after apply Hex is shown as the chosen one.
    assertTrue(page, page.contains("applied; the page now shows:\n  label: Default integer format:\n" +
                                   "  combo: Hex   items: Binary | Decimal | Hex | Octal\n  [x] Show types\n"));
  }
}
