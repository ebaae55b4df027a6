/*
 * Defines an interactive lesson that opens a testify sample as main_test.go and runs two tasks in
 * order. The first task asks the user to type an assertion. It passes once the editor text
 * contains the expected call prefix, which checkStringExists tests on each state check. The second
 * task places the caret and expects the user to trigger the RunClass action.
 */
package com.selradex.training.learn.lesson.testing

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.TaskRuntimeContext

class GoTestifyCompletionAndSubtests : GoLesson(
  "support_for_testify_completion_and_subtests",
  GoLessonsBundle.message("go.support.of.testify.framework.completion.and.subtests.name")
) {
  override val sampleFilePath = "main_test.go"

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(loadSample("Support.for.testify_test.go.sample"))

    task {
      // Moves the caret to a fixed position in the loaded sample before the instructions are
      // shown, so the sample's layout must keep that spot valid.
      caret(16, 12)
      text(GoLessonsBundle.message("go.support.of.testify.framework.completion.and.subtests.assert",
                                   "https://www.jetbrains.com/help/go/create-new-go-project.html#enable-entire-gopath-indexing", 
                                   "https://www.jetbrains.com/help/go/create-new-go-project.html#download-and-install-dependencies", 
                                   "testify", code("testing.T"), code("Equal"), code("1, 1"), code("assert."))
      )
      // The expected text lacks the closing parenthesis. The task passes as soon as
      // "assert.Equal(t, 1, 1" is typed, whatever follows it.
      stateCheck { checkStringExists("assert.Equal(t, 1, 1") }
    }
    actionTask("RunClass") {
      caret(23, 3)
      trigger("RunClass")
      GoLessonsBundle.message("go.support.of.testify.framework.completion.and.subtests.run.subtest",
                              code("suite.Run"), code("suite.T().Run"), code("subTest2"), action("RunClass"))
    }
  }

  /**
   * Does a plain substring search over the whole document. A match anywhere, even inside a comment
   * or string, satisfies the check.
   */
  private fun TaskRuntimeContext.checkStringExists(string: String): Boolean {
    val text = editor.document.text
    return text.contains(string)
  }
}
