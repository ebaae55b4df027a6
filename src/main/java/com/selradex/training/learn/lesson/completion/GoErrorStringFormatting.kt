/*
 * Teaches a Go error-string lesson as four tasks run in order: complete a float parse on the
 * "3.14" line, complete an int parse on the "42" line, jump to the next problem, then apply the
 * error-string quick fix. Each editing task highlights a list item and finishes once the expected
 * text appears anywhere in the editor document.
 */
package com.selradex.training.learn.lesson.completion

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample
import training.util.isToStringContains

/**
 * Lesson with several parts:
 * completing std lib parse functions
 * and fixing the error string format
 */
class GoErrorStringFormatting : GoLesson("error_string_formatting", GoLessonsBundle.message("go.error.string.formatting.name")) {
  @Language("go")
  val sample = parseLessonSample("""
    package main

    import (
    	"errors"
    	"fmt"
    )

    func main() {
    	err := errors.New("Entered value is incorrect")
    	fmt.Println(err.Error())
    	"3.14"
    	"42"
    	fmt.Println(float, " and ", parseInt)
    }

  """.trimIndent())

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)

    task("parseFloat") {
      caret(11, 11)
      text(GoLessonsBundle.message("go.error.string.formatting.parsefloat", code("."), code("parseFloat")))
      triggerAndBorderHighlight().listItem { item -> item.isToStringContains(it) }
      stateCheck {
        // Matches only this exact text, so different arguments, a different bit size or extra
        // spacing keep the task open.
        checkStringExists("strconv.ParseFloat(\"3.14\", 64)")
      }
    }

    task("parseInt") {
      caret(12, 9)
      text(GoLessonsBundle.message("go.error.string.formatting.parseint",
                                   code("parseInt"), code("\"42\""), code("."), action("EditorEnter")))

      triggerAndBorderHighlight().listItem { item -> item.isToStringContains(it) }
      stateCheck {
        // Base 10 and bit size 64 must appear exactly as written here for the check to pass.
        checkStringExists("strconv.ParseInt(\"42\", 10, 64)")
      }
    }

    actionTask("GotoNextError") {
      GoLessonsBundle.message("go.error.string.formatting.goto") + "\n" +
      GoLessonsBundle.message("go.goto.next.warning", action(it))
    }

    task {
      val goFixErrorStringFormat = GoBundle.message("go.fix.error.string.format")
      text(GoLessonsBundle.message("go.error.string.formatting.introduction",
                                   "https://github.com/golang/go/wiki/CodeReviewComments#error-strings",
                                   action("ShowIntentionActions"),
                                   strong(goFixErrorStringFormat)))

      triggerAndBorderHighlight().listItem { item -> item.isToStringContains(GoBundle.message("go.fix.error.string.format")) }
      // Passes only once the message in the sample starts with a lowercase letter; the capitalized
      // original text never matches.
      stateCheck { checkStringExists("\"entered value is incorrect\"") }
    }
  }

  /**
   * Searches the whole document text, so a match anywhere in the file completes a task, not only
   * on the caret's line.
   */
  private fun TaskRuntimeContext.checkStringExists(string: String): Boolean {
    return editor.document.text.isToStringContains(string)
  }
}
