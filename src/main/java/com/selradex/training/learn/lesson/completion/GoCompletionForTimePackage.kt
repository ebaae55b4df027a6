package com.selradex.training.learn.lesson.completion

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.TaskRuntimeContext

class GoCompletionForTimePackage : GoLesson(
  "code_completion_for_time_package",
  GoLessonsBundle.message("go.code.completion.for.time.package.name")
) {
  override val lessonContent: LessonContext.() -> Unit = {
      prepareSample(loadSample("Code.completion.for.time.package.sample"))

      actionTask("EditorChooseLookupItem") {
        caret(9, 27)
        // The expected text includes the second argument as well, so only this call's arguments
        // count as a match.
        trigger("EditorChooseLookupItem") { checkStringExists(this, "(\"2006- :\", \"2020-12 12:30\")") }
        GoLessonsBundle.message(
          "go.code.completion.for.time.package.year",
          code("time"),
          code("Mon Jan 2 15:04:05 MST 2006"),
          action("CodeCompletion"),
          code("YYYY"),
          code("hh:mm"),
          code("15:04")
        )
      }

      actionTask("EditorChooseLookupItem") {
        // Column 32 is 27 plus the five characters of "2006-" now in front of it.
        caret(9, 32)
        trigger("EditorChooseLookupItem") { checkStringExists(this, "(\"2006-01 :\", \"2020-12 12:30\")") }
        GoLessonsBundle.message(
          "go.code.completion.for.time.package.month",
          action("CodeCompletion"),
          code("MM")
        )
      }

      actionTask("EditorChooseLookupItem") {
        // Column 35 is 32 plus the three characters "01 ".
        caret(9, 35)
        trigger("EditorChooseLookupItem") { checkStringExists(this, "(\"2006-01 15:\", \"2020-12 12:30\")") }
        GoLessonsBundle.message(
          "go.code.completion.for.time.package.hour",
          code("hh")
        )
      }


      actionTask("EditorChooseLookupItem") {
        // Column 38 is 35 plus the three characters "15:".
        caret(9, 38)
        trigger("EditorChooseLookupItem") { checkStringExists(this, "(\"2006-01 15:04\", \"2020-12 12:30\")") }
        GoLessonsBundle.message(
          "go.code.completion.for.time.package.minute",
          code("mm")
        )
      }
    }

  /**
   * Searches the whole document text, so the expected string counts wherever it appears.
   */
  private fun checkStringExists(context: TaskRuntimeContext, expected: String): Boolean {
    val text: String = context.editor.document.text
    return text.contains(expected)
  }
}
