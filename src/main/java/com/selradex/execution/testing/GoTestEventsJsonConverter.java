/*
 * Converts the line-by-line JSON event stream of a Go test run into IntelliJ test service
 * messages, which the base converter then applies to the test tree. Each line is parsed with Gson
 * into an Event. Lines that do not parse take a separate path: text after a "# <package>" header
 * is grouped under a pseudo-test, and that pseudo-test is reported failed as soon as the next JSON
 * line arrives. Packages become root nodes, started lazily and once per import path; tests and
 * subtests are attached beneath them by node id. The two started-id sets persist across lines
 * until finishTesting clears them.
 */
package com.selradex.execution.testing;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.intellij.execution.process.AnsiEscapeDecoder;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.ServiceMessageBuilder;
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import jetbrains.buildServer.messages.serviceMessages.ServiceMessageVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTestEventsJsonConverter extends OutputToGeneralTestEventsConverter implements GoTestEventsConverterBase {
  /**
   * Values that getAction maps from the lower-case "Action" strings of the JSON events.
   */
  enum Action {
    RUN,
    PASS,
    SKIP,
    FAIL,
    OUTPUT,
    CONT,
    PAUSE
  }

  /**
   * One decoded JSON line; Gson fills the fields through the SerializedName keys, leaving absent
   * strings null and an absent elapsed at 0.
   */
  protected static class Event {
    @SerializedName("Action") @Nullable public String action;
    @SerializedName("Package") @Nullable public String importPath;
    @SerializedName("Test") @Nullable public String testName;
    @SerializedName("Elapsed") public double elapsed;
    @SerializedName("Output") @Nullable public String output;

    /**
     * Returns null for a missing or unrecognised action string; processServiceMessages then
     * forwards the raw line to the base converter if the event has a name.
     */
    @Nullable
    public Action getAction() {
      if ("run".equals(action)) return Action.RUN;
      if ("fail".equals(action)) return Action.FAIL;
      if ("pass".equals(action)) return Action.PASS;
      if ("skip".equals(action)) return Action.SKIP;
      if ("output".equals(action)) return Action.OUTPUT;
      if ("cont".equals(action)) return Action.CONT;
      if ("pause".equals(action)) return Action.PAUSE;
      return null;
    }

    @Nullable
    public String getNodeId() {
      // Node ids join package and test, e.g. "example/pkg" and "TestA/sub" give
      // "example/pkg#TestA/sub"; a package event's id is the bare import path, which therefore
      // matches its tests' parent id.
      return testName != null ? StringUtil.notNullize(importPath) + "#" + testName : importPath;
    }

    @Nullable
    public String getParentNodeId() {
      return testName != null ? importPath : null;
    }

    @NotNull
    public String getPackageLocationString() {
      return "gotest-json://" + StringUtil.notNullize(importPath) + "#";
    }

    @NotNull
    public String getTestLocationString() {
      return getPackageLocationString() + StringUtil.notNullize(testName);
    }

    @Nullable
    public String getName() {
      return ObjectUtils.chooseNotNull(testName, importPath);
    }

    @NotNull
    public String getElapsedTime() {
      // Truncates to whole thousandths, e.g. 0.0125 becomes "12", the duration sent with
      // testFinished.
      return String.valueOf((int)(elapsed * 1000));
    }

    @Nullable
    public String getSubTestName() {
      // For "TestA/sub" this is "sub", the short name shown when the subtest is nested under its
      // parent.
      return StringUtil.substringAfterLast(StringUtil.notNullize(testName), "/");
    }

    public String getSubTestParentName() {
      // For "TestA/sub" in "example/pkg" this gives "example/pkg#TestA", the node id the parent
      // test would have.
      return StringUtil.notNullize(importPath) + "#" + StringUtil.substringBeforeLast(StringUtil.notNullize(testName), "/");
    }

    public boolean isPackage() {
      return testName == null && importPath != null;
    }
  }

  /**
   * Import paths already sent as testStarted, so each package node is started only once.
   */
  private final Set<String> myStartedPackages = new HashSet<String>();
  /**
   * Node ids passed to testStarted; startTest checks this set to decide whether a subtest can be
   * nested under its parent.
   */
  private final Set<String> myStartedTests = new HashSet<String>();
  private final Object myFailTestSync = new Object();
  private final AnsiEscapeDecoder myAnsiEscapeDecoder = new AnsiEscapeDecoder();
  /**
   * Import path of the open pseudo-test for non-JSON output, or null; reads and writes happen
   * under myFailTestSync.
   */
  private volatile String myCurrentFailedImportPath;

  public GoTestEventsJsonConverter(@NotNull String frameworkName, @NotNull TestConsoleProperties consoleProperties) {
    super(frameworkName, consoleProperties);
  }

  @Override
  public boolean processServiceMessages(@NotNull String text, Key outputType, ServiceMessageVisitor visitor) throws ParseException {
    Gson gson = new Gson();
    Event event;
    try {
      event = gson.fromJson(text, Event.class);
    }
    catch (JsonSyntaxException e) {
      event = null;
    }
    // Both a parse failure and a null result from Gson (as for blank input) send the line down the
    // non-JSON path.
    if (event == null) {
      return handleNonJsonOutput(text, outputType, visitor);
    }
    // Any JSON line closes an open pseudo-test before the event itself is handled.
    finishNonJsonOutputIfNeeded(visitor);

    Action action = event.getAction();
    String name = event.getName();
    if (action == Action.OUTPUT) {
      if (name != null) {
        // The first output of an unseen package starts its node instead, and that text travels as
        // the testStarted message rather than as console output.
        if (event.isPackage() && myStartedPackages.add(event.importPath)) {
          return startPackage(event, visitor);
        }
        return output(name, event.getNodeId(), event.output, outputType, visitor);
      }
      else {
        // Output that names neither package nor test goes to the general console, marked as an
        // error when it arrived on stderr.
        ServiceMessageBuilder message = new ServiceMessageBuilder("message").addAttribute("text", StringUtil.notNullize(event.output))
          .addAttribute("status", ProcessOutputType.isStderr(outputType) ? "ERROR" : "NORMAL");
        return super.processServiceMessages(message.toString(), null, visitor);
      }
    }
    else if (name == null || action == Action.CONT || action == Action.PAUSE) { 
      return true;
    }
    else if (action == Action.RUN && event.testName != null) {
      // The package node is started before the test so that the test's parentNodeId already exists
      // in the tree.
      if (event.importPath != null && myStartedPackages.add(event.importPath)) {
        if (!startPackage(event, visitor)) return false;
      }
      return startTest(event, visitor);
    }
    else if (action == Action.PASS || action == Action.FAIL || action == Action.SKIP) {
      // A package that finishes without earlier events still gets a started node, so the finish
      // has something to close.
      if (event.isPackage() && myStartedPackages.add(event.importPath)) {
        if (!startPackage(event, visitor)) return false;
      }
      // Fail and skip send their status message before testFinished; pass only finishes the node.
      if (action == Action.FAIL) {
        ServiceMessageBuilder failTest = ServiceMessageBuilder.testFailed(name)
          .addAttribute("nodeId", event.getNodeId())
          .addAttribute("message", StringUtil.notNullize(event.output));
        if (!super.processServiceMessages(failTest.toString(), ProcessOutputTypes.SYSTEM, visitor)) return false;
      }
      if (action == Action.SKIP) {
        ServiceMessageBuilder skipTest = ServiceMessageBuilder.testIgnored(name)
          .addAttribute("nodeId", event.getNodeId())
          .addAttribute("message", StringUtil.notNullize(event.output));
        if (!super.processServiceMessages(skipTest.toString(), ProcessOutputTypes.SYSTEM, visitor)) return false;
      }
      return finishTest(visitor, event);
    }
    else {
      // Remaining cases, such as run without a test name or an unknown action, are handed to the
      // base converter as raw text.
      return super.processServiceMessages(text, outputType, visitor);
    }
  }

  /**
   * Package nodes use the import path as both name and id; the null parent becomes "0", the tree
   * root.
   */
  private boolean startPackage(Event event, ServiceMessageVisitor visitor) throws ParseException {
    assert event.importPath != null;
    return startTest(event, event.importPath, event.importPath, null, visitor, event.getPackageLocationString());
  }

  private boolean startTest(Event event, ServiceMessageVisitor visitor) throws ParseException {
    String name = event.getName();
    assert name != null;
    return startTest(event, name, event.getNodeId(), event.getParentNodeId(), visitor, event.getTestLocationString());
  }

  private boolean output(@NotNull final String testName,
                         @Nullable final String nodeId,
                         @Nullable final String output,
                         final Key outputType,
                         final ServiceMessageVisitor visitor) {
    // The decoder splits ANSI-coloured text into runs; each run becomes a stdout or stderr message
    // whose textAttributes carry the colour key's name.
    myAnsiEscapeDecoder.escapeText(StringUtil.notNullize(output), outputType, new AnsiEscapeDecoder.ColoredTextAcceptor() {
      @Override
      public void coloredTextAvailable(@NotNull String text, @NotNull Key attributes) {
        ServiceMessageBuilder
          message = ProcessOutputType.isStderr(outputType) ? ServiceMessageBuilder.testStdErr(testName) : ServiceMessageBuilder.testStdOut(testName);
        message.addAttribute("nodeId", nodeId).addAttribute("out", text).addAttribute("textAttributes", attributes.toString());
        try {
          // The callback cannot throw ParseException, so it is dropped here, and output returns
          // true regardless.
          GoTestEventsJsonConverter.super.processServiceMessages(message.toString(), attributes, visitor);
        }
        catch (ParseException ignore) {
        }
      }
    });
    return true;
  }

  private boolean startTest(@NotNull Event event, @NotNull String testName, @Nullable String nodeId, @Nullable String parentNodeId, @NotNull ServiceMessageVisitor visitor, @NotNull String locationString) throws ParseException {
    String subTestName = event.getSubTestName();
    // A subtest is shown under its parent only when the parent's node id was already started; e.g.
    // "TestA/sub" becomes "sub" under "example/pkg#TestA", otherwise it keeps its full name under
    // the package.
    if (StringUtil.isNotEmpty(subTestName) && subTestName.length() < testName.length()) {
      String newParentNodeId = event.getSubTestParentName();
      if (myStartedTests.contains(newParentNodeId)) {
        parentNodeId = newParentNodeId;
        testName = subTestName;
      }
    }
    // Package ids are recorded too, which is harmless because subtest parents always contain "#".
    myStartedTests.add(nodeId);
    ServiceMessageBuilder startTest = ServiceMessageBuilder.testStarted(testName).addAttribute("nodeId", nodeId)
      .addAttribute("parentNodeId", StringUtil.notNullize(parentNodeId, "0"))
      .addAttribute("locationHint", locationString)
      .addAttribute("message", StringUtil.notNullize(event.output));
    return super.processServiceMessages(startTest.toString(), ProcessOutputTypes.SYSTEM, visitor);
  }

  private void finishNonJsonOutputIfNeeded(ServiceMessageVisitor visitor) throws ParseException {
    synchronized(myFailTestSync) {
      if (myCurrentFailedImportPath != null) {
        ServiceMessageBuilder failTest = ServiceMessageBuilder.testFailed(myCurrentFailedImportPath)
          .addAttribute("nodeId", myCurrentFailedImportPath)
          .addAttribute("message", "");
        // The base result is ignored here; the pseudo-test is cleared even if the message was
        // rejected.
        super.processServiceMessages(failTest.toString(), ProcessOutputTypes.SYSTEM, visitor);
        myCurrentFailedImportPath = null;
      }
    }
  }

  private boolean finishTest(ServiceMessageVisitor visitor, Event event) throws ParseException {
    // Package events have no test name, so their finish message carries an empty name and is
    // matched by nodeId.
    ServiceMessageBuilder finishTest = ServiceMessageBuilder.testFinished(StringUtil.notNullize(event.testName))
      .addAttribute("nodeId", event.getNodeId())
      .addAttribute("duration", event.getElapsedTime());
    return super.processServiceMessages(finishTest.toString(), ProcessOutputTypes.SYSTEM, visitor);
  }

  private boolean handleNonJsonOutput(@NotNull String text, Key type, ServiceMessageVisitor visitor) throws ParseException {
    synchronized (myFailTestSync) {
      // A "# <package>" line starts a pseudo-test that collects the following non-JSON output
      if (text.startsWith("# ")) {
        // The header line itself also falls through to the output call below, so it appears as the
        // first output of the pseudo-test.
        myCurrentFailedImportPath = StringUtil.trimStart(text, "# ");
        ServiceMessageBuilder messageBuilder =
          ServiceMessageBuilder.testStarted(myCurrentFailedImportPath).addAttribute("nodeId", myCurrentFailedImportPath)
            .addAttribute("parentNodeId", "0");
        if (!super.processServiceMessages(messageBuilder.toString(), type, visitor)) return false;
      }
      if (myCurrentFailedImportPath != null) {
        return output(myCurrentFailedImportPath, myCurrentFailedImportPath, text, type, visitor);
      }
      else {
        // Non-JSON lines arriving before any header go to the base converter unchanged.
        return super.processServiceMessages(text, type, visitor);
      }
    }
  }

  @Override
  public synchronized void finishTesting() {
    // Clearing the sets means events for the same ids after this point start new nodes again.
    myStartedPackages.clear();
    myStartedTests.clear();
    super.finishTesting();
  }
}
