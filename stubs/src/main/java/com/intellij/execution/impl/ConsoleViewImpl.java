// Stand-in for the host: the run console: prints the text line by line to standard output, runs of lines that a
// registered console folding matches shown as its placeholder (as the folded console region reads).
package com.intellij.execution.impl;

import com.intellij.execution.ConsoleFolding;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ConsoleViewImpl implements ConsoleView {
  private final Project myProject;
  private final List<Filter> myFilters = new ArrayList<>();
  private final StringBuilder myLine = new StringBuilder();
  private final List<String> myFolded = new ArrayList<>();
  @Nullable private ConsoleFolding myFolding;

  public ConsoleViewImpl(@NotNull Project project, boolean viewer) {
    myProject = project;
  }

  /**
   * The content type is ignored here, while the platform colours the text by it.
   */
  @Override
  public synchronized void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n') {
        printLine(myLine.toString());
        myLine.setLength(0);
      }
      else {
        myLine.append(c);
      }
    }
  }

  /** Prints the last unfinished line and the pending folded lines. */
  public synchronized void flush() {
    if (myLine.length() > 0) printLine(myLine.toString());
    myLine.setLength(0);
    flushFolded();
    System.out.flush();
  }

  private void printLine(@NotNull String line) {
    // Filters here get the line without its break and the line's own length as entireLength, and
    // their results are dropped, while the platform passes the console offset at the line's end
    // and turns the results into links.
    for (Filter filter : myFilters) filter.applyFilter(line, line.length());
    ConsoleFolding folding = null;
    for (ConsoleFolding candidate : ConsoleFolding.EP_NAME.getExtensionList()) {
      if (candidate.shouldFoldLine(myProject, line)) {
        folding = candidate;
        break;
      }
    }
    if (folding != myFolding) flushFolded();
    if (folding != null) {
      myFolding = folding;
      myFolded.add(line);
    }
    else {
      System.out.println(line);
    }
  }

  private void flushFolded() {
    if (myFolding != null && !myFolded.isEmpty()) {
      String placeholder = myFolding.getPlaceholderText(myProject, new ArrayList<>(myFolded));
      if (placeholder != null) System.out.println(placeholder);
      else myFolded.forEach(System.out::println);
    }
    myFolded.clear();
    myFolding = null;
  }

  @Override
  public void attachToProcess(@NotNull ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        if (event.getText() != null) print(event.getText(), ConsoleViewContentType.getConsoleViewType(outputType));
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        flush();
      }
    });
  }

  @Override
  public void addMessageFilter(@NotNull Filter filter) {
    myFilters.add(filter);
  }
}
