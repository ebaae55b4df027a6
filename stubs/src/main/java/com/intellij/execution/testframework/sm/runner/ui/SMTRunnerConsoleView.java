// Stand-in for the host: the test runner console: builds the test tree from the converter's events and prints it when the
// run ends (each node with its result and time, output of failed tests under them), then the totals.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.util.Key;
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage;
import jetbrains.buildServer.messages.serviceMessages.ServiceMessageVisitor;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SMTRunnerConsoleView implements ConsoleView, ServiceMessageVisitor {
  private final OutputToGeneralTestEventsConverter myConverter;
  private final Map<String, Node> myNodes = new LinkedHashMap<>();
  private final Node myRoot = new Node("", null);
  private final StringBuilder myPlain = new StringBuilder();

  public SMTRunnerConsoleView(@NotNull OutputToGeneralTestEventsConverter converter) {
    myConverter = converter;
    myNodes.put("0", myRoot);
  }

  @Override
  public synchronized void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
    myPlain.append(text);
  }

  @Override
  public void attachToProcess(@NotNull ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        if (event.getText() == null) return;
        synchronized (SMTRunnerConsoleView.this) {
          myConverter.process(event.getText(), outputType, SMTRunnerConsoleView.this, (text, type) -> myPlain.append(text));
        }
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        synchronized (SMTRunnerConsoleView.this) {
          myConverter.finishTesting();
          System.out.print(myPlain);
          int[] counts = new int[3];
          for (Node child : myRoot.children) child.print("", counts);
          System.out.println("Tests passed: " + counts[0] + ", failed: " + counts[1] + ", ignored: " + counts[2]);
        }
      }
    });
  }

  /**
   * The filter is ignored here, so filters add no hyperlinks or highlighting to the output, unlike
   * the platform console, which applies each added filter.
   */
  @Override
  public void addMessageFilter(@NotNull Filter filter) {
  }

  @Override
  public void visitServiceMessage(@NotNull ServiceMessage message) {
    Map<String, String> attributes = message.getAttributes();
    String name = message.getMessageName();
    Node node = myNodes.get(attributes.getOrDefault("nodeId", ""));
    switch (name) {
      case "testStarted":
        Node parent = myNodes.getOrDefault(attributes.getOrDefault("parentNodeId", "0"), myRoot);
        Node started = new Node(attributes.getOrDefault("name", ""), parent);
        myNodes.put(attributes.getOrDefault("nodeId", ""), started);
        break;
      case "testFailed":
        if (node != null) node.status = "FAILED";
        break;
      case "testIgnored":
        if (node != null) node.status = "ignored";
        break;
      case "testFinished":
        if (node != null) {
          if (node.status == null) node.status = "passed";
          node.duration = attributes.get("duration");
        }
        break;
      case "testStdOut":
      case "testStdErr":
        if (node != null) node.output.append(attributes.getOrDefault("out", ""));
        break;
      default:
        if (attributes.containsKey("text")) myPlain.append(attributes.get("text"));
    }
  }

  private static final class Node {
    final String name;
    final List<Node> children = new ArrayList<>();
    final StringBuilder output = new StringBuilder();
    String status;
    String duration;

    Node(@NotNull String name, Node parent) {
      this.name = name;
      if (parent != null) parent.children.add(this);
    }

    void print(@NotNull String indent, int[] counts) {
      String result = status != null ? status : "terminated";
      System.out.println(indent + name + "  " + result + (duration != null ? " (" + duration + " ms)" : ""));
      if (children.isEmpty()) counts[result.equals("passed") ? 0 : result.equals("ignored") ? 2 : 1]++;
      if (result.equals("FAILED") && children.isEmpty()) {
        for (String line : output.toString().split("\n")) {
          if (!line.isBlank()) System.out.println(indent + "    " + line);
        }
      }
      for (Node child : children) child.print(indent + "  ", counts);
    }
  }
}
