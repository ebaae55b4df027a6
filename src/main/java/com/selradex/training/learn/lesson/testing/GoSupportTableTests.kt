/*
 * Generates a table test for absolute in a file named like a Go test file, has the learner fill in
 * a case named negative, then runs the tests.
 */
package com.selradex.training.learn.lesson.testing

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoSupportTableTests : GoLesson("support_for_table_tests", GoLessonsBundle.message("go.support.table.tests.lesson.name")) {
  private val sample = parseLessonSample("""package main

import "testing"

func absolute(n int) int {
	if n < 0 {
		return -n
	}
	return n
}<caret>
""")

  override val sampleFilePath: String = "absolute_test.go"

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task("GoTableTestGenerateAction") {
      text(GoLessonsBundle.message("go.support.table.tests.generate", action(it), code("tests"), code("t.Run")))
      stateCheck { editor.document.text.contains("tests := []struct {") }
    }
    task {
      text(GoLessonsBundle.message("go.support.table.tests.row", code("{name: \"negative\"}"), code("// TODO")))
      // Matches the struct literal exactly as written, spacing included, so other spellings of the
      // same case do not pass.
      stateCheck { editor.document.text.contains("{name: \"negative\"}") }
    }
    actionTask("RunClass") {
      GoLessonsBundle.message("go.support.table.tests.run", action(it))
    }
  }
}
