/*
 * Checks the learning course through the start's `lesson` command. The listing must name each
 * module of MODULES in that order. Every lesson id read back from that listing, plus the UNLISTED
 * class names, must print a lesson header, a file line and a first numbered task. Two ids must end
 * in the edition refusal instead, and one lesson's whole output is pinned as text.
 */
package com.selradex;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The learning course and its lessons, built through the lesson DSL by the start's `lesson` command. */
public class GoLessonsTest extends StartTestCase {
  /**
   * Order matters: the listing test requires each module's position in the output to grow along
   * this array.
   */
  private static final String[] MODULES = {"Go.Onboarding", "Go.WhatsNew", "Go.CodeEditing", "Go.CodeCompletion", "Go.IntentionActions",
    "Go.GeneratingCode", "Go.Search", "Go.Navigation", "Go.CodeStyle", "Go.Running", "Go.Debugging", "Go.Testing", "Go.Refactorings",
    "Go.ErrorHandling", "Go.TypeParameters", "Go.Advanced"};
  /**
   * Fully qualified class names rather than listing ids; they are run by name in addition to the
   * ids parsed from the listing.
   */
  private static final String[] UNLISTED = {"com.selradex.training.learn.lesson.release.GoAddRemoveMethodToFromInterface",
    "com.selradex.training.learn.lesson.release.GoCreateFunctionInAnotherPackageLesson",
    "com.selradex.training.learn.lesson.testing.GoTestifyCompletionAndSubtests"};

  @Test
  public void courseListsModulesInOrderWithLessonsAndTips() {
    String out = run("lesson");
    int last = -1;
    for (String module : MODULES) {
      // The newline before and the two spaces after stop a module name from matching inside a
      // longer name or an indented lesson line. A missing module gives -1, which can never exceed
      // last, so the assertion fails.
      int at = out.indexOf("\n" + module + "  ");
      assertTrue(module + " after the one before it:\n" + out, at > last);
      last = at;
    }
    assertTrue(out, out.contains("\nGo.TypeParameters  Type parameters  [Generics.go]  "));
    assertTrue(out, out.contains("\n  Select  Expand and shrink the code selection  tips: CtrlW\n"));
    assertTrue(out, out.contains("\n  Actions  Search for actions  tips: find_action, GoToAction\n"));
    assertTrue(out, out.contains("\n  Fixing a test file  Fix a test file  tips: ProblemsView\n"));
  }

  /** Every lesson builds and prints its tasks, go:embed and the SDK-versioned nil interfaces lesson stop at the edition check; a lesson without tasks fails. */
  @Test
  public void everyLessonBuildsAndPrintsItsTasks() {
    // LinkedHashSet drops repeated ids but keeps listing order, so each lesson runs once and in
    // the order shown.
    Set<String> ids = new LinkedHashSet<>();
    String list = run("lesson");
    assertFalse(list, list.contains("(no tasks)"));
    for (String line : list.split("\n")) {
      // Lesson lines carry a two-space indent, and the id is the text up to the next double space:
      // "  Select  Expand and shrink…" gives "Select". A lesson line without a later double space
      // would make indexOf return -1 and substring throw.
      if (line.startsWith("  ")) ids.add(line.substring(2, line.indexOf("  ", 2)));
    }
    List<String> idsToRun = new ArrayList<>(ids);
    idsToRun.addAll(List.of(UNLISTED));
    for (String id : idsToRun) {
      // These two ids are expected to stop at the edition refusal rather than print tasks.
      if (id.equals("support_of_go_embed") || id.equals("debug_nil_interfaces_hide_types")) {
        assertEditionRefusal(() -> run("lesson", id));
        continue;
      }
      String out = run("lesson", id);
      assertTrue(out, out.startsWith("lesson ") && out.contains("\nfile: "));
      // Only the lesson named by its qualified class name ends this way, and its generated text is
      // pinned further.
      if (id.endsWith("AnotherPackageLesson")) {
        assertTrue(out, out.contains("package `createInAnotherPackage/greetings` is imported by the `import` as `greetings`"));
        assertTrue(out, out.contains("\n4. In `GoodBye`, type"));
      }
      // Each lesson must have at least one numbered task.
      assertTrue(id + ":\n" + out, out.contains("\n1. "));
    }
  }

  @Test
  public void wrappingLessonTexts() {
    assertEquals("lesson Wrapping long lines: Wrap long lines (module Go.CodeEditing)\n" +
                 "file: BasicEditing.go\n" +
                 "1. Put the arguments of `printAll` on separate lines: press [ShowIntentionActions] and choose Put arguments on separate lines.\n" +
                 "2. Press [GotoAction], find `soft wraps` (View | Active Editor: Soft-Wrap) and switch it on. Press [EditorEscape] to close the popup.\n" +
                 "3. Put the parameters of `printAll` on one line: press [ShowIntentionActions] and choose Put arguments on one line.\n" +
                 "4. Press [GotoNextError] to go to the problem.\n" +
                 "5. `Printf` needs a string. Press [ShowIntentionActions] and choose Convert to string.\n" +
                 "   You can also apply the first fix at once with [shift alt ENTER].\n",
                 run("lesson", "Wrapping long lines"));
  }
}
