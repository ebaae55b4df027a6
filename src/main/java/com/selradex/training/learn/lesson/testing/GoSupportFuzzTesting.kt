/*
 * Adds a seed to a fuzz test through completion, then runs it. The file is named like a Go test
 * file, and the caret waits on the empty line before f.Fuzz, where seeds are added.
 */
package com.selradex.training.learn.lesson.testing

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoSupportFuzzTesting : GoLesson("SupportFuzzTesting", GoLessonsBundle.message("go.support.fuzz.testing.lesson.name")) {
  private val sample = parseLessonSample("""package main

import (
	"testing"
	"unicode/utf8"
)

func FuzzValid(f *testing.F) {
	<caret>
	f.Fuzz(func(t *testing.T, s string) {
		if !utf8.ValidString(string([]rune(s))) {
			t.Error(s)
		}
	})
}
""")

  override val sampleFilePath: String = "fuzz_test.go"

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task("CodeCompletion") {
      text(GoLessonsBundle.message("go.support.fuzz.testing.seed", action(it), code("f.A"), code("Add"), code("f.Add(\"Gopher\")")))
      // Completing Add alone is not enough; the argument "Gopher" must be typed too.
      stateCheck { editor.document.text.contains("f.Add(\"Gopher\")") }
    }
    actionTask("RunClass") {
      GoLessonsBundle.message("go.support.fuzz.testing.run", code("FuzzValid"), action(it), code("-fuzz"))
    }
  }
}
