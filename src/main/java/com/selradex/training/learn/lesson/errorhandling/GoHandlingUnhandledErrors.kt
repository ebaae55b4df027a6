/*
 * Runs an interactive lesson of three ordered tasks on a loaded sample: apply the error-handling
 * fix at one caret, name the result variable, then wrap deferred error handling in a closure at a
 * second caret. Each task shows text, highlights the matching popup entry and finishes when the
 * editor contains an expected snippet, checked by one shared helper.
 */
package com.selradex.training.learn.lesson.errorhandling

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.TaskRuntimeContext
import training.util.isToStringContains

class GoHandlingUnhandledErrors : GoLesson("handling_unhandled_errors", GoLessonsBundle.message("go.handling.unhandled.errors.name")) {
  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(loadSample("Handling.unhandled.errors.sample"))

    caret(4, 5)
    task {
      text(GoLessonsBundle.message("go.handling.unhandled.errors.handle.error", strong(GoBundle.message("go.inspection.problem.unhandled.error")),
                                   strong(GoBundle.message("go.fix.handle.error.name")),
                                   code("if error not nil"), action("ShowIntentionActions"), code("a"), action("EditorEscape")))

      // Matches the popup row whose string form contains the localized fix name.
      triggerAndBorderHighlight().listItem { ui ->
        isToStringContains(ui, GoBundle.message("go.fix.handle.error.name"))
      }

      // Passes as soon as the fix inserts the call, before any variable is named.
      stateCheck {
        checkStringExists("err := Open(42)")
      }
    }

    task("EditorEscape") {
      text(GoLessonsBundle.message("go.handling.unhandled.errors.handle.error.var.name", code("a"), action(it)))

      // Escape completes the task only if the text already reads "a, err := Open(42)".
      trigger(it) {
        checkStringExists("a, err := Open(42)")
      }
    }

    caret(8, 16)
    task {
      text(GoLessonsBundle.message("go.handling.unhandled.errors.wrap.in.closure", code("defer"), code("go"), strong(GoBundle.message("go.fix.handle.error.name")),
                                   action("ShowIntentionActions"),
                                   strong(GoBundle.message("go.fix.wrap.error.handling.in.closure"))))

      triggerAndBorderHighlight().listItem { ui ->
        isToStringContains(ui, GoBundle.message("go.fix.wrap.error.handling.in.closure"))
      }

      stateCheck {
        checkStringExists("defer func(a *Resource) {")
      }
    }
  }

  /**
   * Searches the whole document text, so a match anywhere counts, whatever the caret position.
   */
  private fun TaskRuntimeContext.checkStringExists(string: String): Boolean =
    editor.document.text.contains(string)
}
