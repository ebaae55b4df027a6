/*
 * Runs a two-step Go lesson on an empty benchmark in main_test.go: prepareSample loads the sample,
 * then each actionTask places the caret, shows a bundle message and waits for a lookup item to be
 * chosen. Each task passes only when the editor text then contains the expected snippet, and the
 * tasks run in order.
 */
package com.selradex.training.learn.lesson.testing

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample

class GoCodeCompletionForBenchMarksBn : GoLesson(
  "code_completion_for_benchmarks_bn",
  GoLessonsBundle.message("go.code.completion.for.benchmarks.bn.name")
) {
  @Language("go")
  private val sample: LessonSample = parseLessonSample("""package main

import "testing"

func BenchmarkNew(b *testing.B) {
    
}

""")

  override val sampleFilePath: String = "main_test.go"

  override val lessonContent: LessonContext.() -> Unit = {
    fun TaskRuntimeContext.checkStringExists(string: String): Boolean {
      val text = editor.document.text
      return text.contains(string)
    }
    prepareSample(sample)

    actionTask("EditorChooseLookupItem") {
      caret(6, 5)
      // If a different lookup item is chosen, the check fails and the task keeps waiting.
      trigger("EditorChooseLookupItem") {
        checkStringExists("for i := 0; i < b.N; i++ {")
      }
      GoLessonsBundle.message("go.code.completion.for.benchmarks.bn.for.loop",
                              code("for"),
                              code("b.N"),
                              code("for i := 0; i < b.N; i++ {...}"))
    }

    actionTask("EditorChooseLookupItem") {
      // Row 11 lies past the sample's last line, so it relies on the lines the first task's loop
      // inserted.
      caret(11, 1)
      trigger("EditorChooseLookupItem") {
        checkStringExists("func BenchmarkName(b *testing.B) {")
      }
      GoLessonsBundle.message("go.code.completion.for.benchmarks.bn.create.bench",
                              code("bench"))
    }
  }
}
