// Stand-in for the host: the start of the stand-in host program (reads plugin.xml, opens a project, runs one command).
package com.intellij.idea;

import com.intellij.ide.CommandLineInspectionProjectConfigurator;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Main {
  private static final String USAGE = "usage: Main [--project DIR] COMMAND ARGS...\n" +
                                      "commands:\n" +
                                      "  inspect FILE    syntax errors, annotators and all registered inspections of the file's language\n" +
                                      "  fix FILE LINE:COL \"TEXT\"  applies the quick fix or intention of that name at the caret, prints the new text\n" +
                                      "  intentions FILE LINE:COL  the quick fixes and intentions offered at the caret\n" +
                                      "  comment FILE LINE[-LINE] [block]    comments or uncomments those lines, prints the new text\n" +
                                      "  index ID [KEY]  the keys of a registered index, or what it holds for KEY in the project\n" +
                                      "  settings [ID [--set LABEL=VALUE]... [--apply] [--screenshot FILE]]\n" +
                                      "                  opens a settings page (or a new-project step, or a colors page by its name) and prints what it shows\n" +
                                      "  project [FILE] [--edit]  SDK types, external libraries, scopes, nesting rules, FILE's editor banners, settings summary\n" +
                                      "  inlays FILE [--off OPTION]...  the parameter name hints the editor shows: line:col  text\n" +
                                      "  optimize-imports-fly FILE [--setting-on|--setting-off] [--caret LINE:COL]\n" +
                                      "                  opens FILE in a focused editor, runs the highlighting passes, prints the new text\n" +
                                      "  configure       prepares the project as a command-line inspection run does first, prints the messages\n" +
                                      "  usages FILE LINE:COL  Find Usages of the element at the caret: path:line:col  usage type  line text, under its Go package group\n" +
                                      "  goto FILE LINE:COL super|implementation  Go to Super / Go to Implementation at the caret: the targets\n" +
                                      "  hierarchy FILE LINE:COL call|type [--scope NAME] [--sort]  the call (callers) or type hierarchy at the caret, as a tree\n" +
                                      "  refactor inline FILE LINE:COL     inlines the variable or constant at the caret, prints the new text\n" +
                                      "  refactor names FILE LINE:COL      the names suggested for the element at the caret, one a line\n" +
                                      "  refactor move-file FILE DIR       moves the file into DIR (its package follows), prints its new text\n" +
                                      "  refactor extract-function FILE LINE:COL[-LINE:COL]  extracts the selection (or an expression at the caret;\n" +
                                      "                  -Dchooser.pick=TEXT picks which) into a new function, prints the new text\n" +
                                      "  refactor move-declaration FILE LINE:COL TARGET-FILE  moves the top-level declaration at the caret into\n" +
                                      "                  TARGET-FILE of the same folder (the Move dialog), prints both files' new text\n" +
                                      "  complete FILE LINE:COL [--smart] [--select TEXT]  the completion items at the caret (lookup string  type text),\n" +
                                      "                  sorted; with --select inserts that item and prints the new text\n" +
                                      "  postfix FILE LINE:COL [KEY]  the postfix templates offered after expr. at the caret, or expands expr.KEY, prints the new text\n" +
                                      "  markers FILE    the gutter icons of the file: line:col  tooltip\n" +
                                      "  tree [--members] [--sort-by-type]  the project view of the project folder\n" +
                                      "  highlight FILE [--type LINE:COL CHAR]  the file's languages and highlighted tokens: line:col  'text'  KEY...;\n" +
                                      "                  --type types a quote there as the editor does (quote pairing), prints the caret and the new text\n" +
                                      "  stats           runs every registered usages collector on the project, prints its metrics\n" +
                                      "  watchers FILE [OUTPUT-LINE]  the file-watcher templates for FILE, the macros expanded for FILE,\n" +
                                      "                  and the links the watchers' output filters find in OUTPUT-LINE\n" +
                                      "  doc FILE LINE:COL [--link LINK]  the quick documentation (HTML) of the element at the caret, or of a link in it\n" +
                                      "  run FILE|DIR    builds the file or folder with go build and runs it, prints the Run console\n" +
                                      "  test FILE|DIR [LINE:COL]  runs the test function at the caret, the file's tests or the folder's with go test\n" +
                                      "  generate FILE LINE:COL[-LINE:COL] ACTION  runs a Generate action (by id) or a Create New Test choice (by its text)\n" +
                                      "  format FILE     reformats the whole file (Reformat Code), prints the new text\n" +
                                      "  lesson [ID]     the learning course's modules and lessons, or builds the lesson (by id, or a lesson\n" +
                                      "                  class no course lists, by its class name) and prints its file and its tasks' texts\n" +
                                      "  debug remote [HOST:]PORT|FILE|DIR [--record] [--break FILE:LINE[:CONDITION]]... [--log FILE:LINE:EXPR]... [--eval EXPR]\n" +
                                      "                  [--step over|into|out] [--dump]  debugs a Go Remote configuration of the Delve listening there, or the file or folder\n" +
                                      "                  (with --record under rr): sets the breakpoints (--log: one that logs EXPR),\n" +
                                      "                  prints each stop (position, goroutine, variables, the EXPR's value, once the goroutine\n" +
                                      "                  dump), steps once at the first stop, else resumes to the end\n" +
                                      "  attach [PID]    Attach to Process: the local processes that the registered providers offer debuggers for; attaches to PID";

  private Main() {
  }

  /**
   * Unlike the IDE's own com.intellij.idea.Main, whose main starts the whole application, this
   * stub's main runs one command from the arguments and then ends the process with System.exit: 0
   * on success, 2 for a wrong command line and 1 for any other runtime failure.
   */
  public static void main(String[] args) {
    System.setOut(new PrintStream(System.out, true, StandardCharsets.UTF_8));
    int exitCode;
    try {
      exitCode = run(args);
    }
    catch (CommandLineException e) {
      System.err.println(e.getMessage());
      exitCode = 2;
    }
    catch (RuntimeException e) {
      System.err.println("failed: " + InspectCommand.rootCause(e));
      exitCode = 1;
    }
    System.out.flush();
    System.exit(exitCode);
  }

  /** Runs one command; returns the exit code. */
  public static int run(@NotNull String[] args) {
    List<String> rest = new ArrayList<>(Arrays.asList(args));
    Path projectDir = null;
    while (!rest.isEmpty() && rest.get(0).startsWith("--")) {
      String option = rest.remove(0);
      if (option.equals("--project") && !rest.isEmpty()) {
        projectDir = Path.of(rest.remove(0));
      }
      else if (option.startsWith("--project=")) {
        projectDir = Path.of(option.substring("--project=".length()));
      }
      else {
        throw new CommandLineException("unknown option " + option + "\n" + USAGE);
      }
    }
    if (rest.isEmpty()) throw new CommandLineException(USAGE);
    String command = rest.remove(0);
    if (projectDir == null) projectDir = defaultProjectDir(command.equals("refactor") && !rest.isEmpty() ? rest.subList(1, rest.size()) : rest);
    if (!Files.isDirectory(projectDir)) throw new CommandLineException("not a folder: " + projectDir);

    ApplicationManager.getApplication();
    ExtensionRegistry.getInstance();
    Project project = ProjectManager.getInstance().loadAndOpenProject(projectDir);
    try {
      switch (command) {
        case "inspect":
          return new InspectCommand(project).run(rest);
        case "fix":
          if (rest.size() != 3) throw new CommandLineException(FixCommand.USAGE);
          return new FixCommand(project).run(rest);
        case "intentions":
          if (rest.size() != 2) throw new CommandLineException(FixCommand.USAGE);
          return new FixCommand(project).run(rest);
        case "settings":
          return new SettingsCommand(project).run(rest);
        case "project":
          return new ProjectCommand(project).run(rest);
        case "comment":
          return new CommentCommand(project).run(rest);
        case "index":
          return new IndexCommand(project).run(rest);
        case "inlays":
          return new InlaysCommand(project).run(rest);
        case "optimize-imports-fly":
          return new OptimizeImportsFlyCommand(project).run(rest);
        case "configure":
          return configure(project);
        case "usages":
          return new UsagesCommand(project).run(rest);
        case "goto":
          return new GotoCommand(project).run(rest);
        case "hierarchy":
          return new HierarchyCommand(project).run(rest);
        case "refactor":
          return new RefactorCommand(project).run(rest);
        case "complete":
          return new CompleteCommand(project).run(rest);
        case "postfix":
          return new PostfixCommand(project).run(rest);
        case "markers":
          return new MarkersCommand(project).run(rest);
        case "tree":
          return new TreeCommand(project).run(rest);
        case "highlight":
          return new HighlightCommand(project).run(rest);
        case "stats":
          return new StatsCommand(project).run(rest);
        case "watchers":
          return new WatchersCommand(project).run(rest);
        case "doc":
          return new DocCommand(project).run(rest);
        case "run":
          return new RunCommand(project).run(rest);
        case "test":
          return new RunCommand(project).test(rest);
        case "debug":
          return new RunCommand(project).debug(rest);
        case "generate":
          return new GenerateCommand(project).run(rest);
        case "format":
          return new FormatCommand(project).run(rest);
        case "lesson":
          return new LessonCommand(project).run(rest);
        case "attach":
          return new AttachCommand(project).run(rest);
        // later commands (a local debug session) come in here
        default:
          throw new CommandLineException("unknown command " + command + "\n" + USAGE);
      }
    }
    finally {
      ProjectManager.getInstance().closeAndDispose(project);
    }
  }

  /** Each registered command-line inspection configurator prepares the project, printing what it reports. */
  private static int configure(@NotNull Project project) {
    for (CommandLineInspectionProjectConfigurator configurator : CommandLineInspectionProjectConfigurator.EP_NAME.getExtensionList()) {
      System.out.println(configurator.getName() + ": " + configurator.getDescription());
      configurator.configureProject(project, () -> (level, message) -> System.out.println("  " + message));
    }
    return 0;
  }

  /** The folder of the FILE argument if there is one, else the current folder. */
  @NotNull
  private static Path defaultProjectDir(@NotNull List<String> commandArgs) {
    if (!commandArgs.isEmpty()) {
      File file = new File(commandArgs.get(0));
      if (file.isFile()) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) return parent.toPath();
      }
      if (file.isDirectory()) return file.toPath();
    }
    return Path.of("").toAbsolutePath();
  }

  /** Resolves a path argument against the current folder. */
  @NotNull
  static Path argumentPath(@Nullable String arg) {
    if (arg == null) throw new CommandLineException("a FILE argument is needed\n" + USAGE);
    return Path.of(arg).toAbsolutePath().normalize();
  }

  /** The offset of a 1-based LINE:COL argument in the document. */
  static int offsetOf(@NotNull com.intellij.openapi.editor.Document document, @NotNull String lineColumn, @NotNull String usage) {
    String[] parts = lineColumn.split(":");
    try {
      int line = Integer.parseInt(parts[0]) - 1;
      int column = parts.length > 1 ? Integer.parseInt(parts[1]) - 1 : 0;
      if (line < 0 || line >= document.getLineCount()) throw new CommandLineException("no line " + (line + 1));
      return Math.min(document.getLineStartOffset(line) + Math.max(column, 0), document.getLineEndOffset(line));
    }
    catch (NumberFormatException e) {
      throw new CommandLineException(usage);
    }
  }

  /** A wrong command line: printed to System.err, exit code 2. */
  static final class CommandLineException extends RuntimeException {
    CommandLineException(@NotNull String message) {
      super(message);
    }
  }
}
