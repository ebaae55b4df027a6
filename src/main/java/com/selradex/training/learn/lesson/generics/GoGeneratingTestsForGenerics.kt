/*
 * Generates a table test for a generic function, then has the learner call it with a concrete
 * type. The first step is checked by the generated tests table and the second by the float64 call.
 */
package com.selradex.training.learn.lesson.generics

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoGeneratingTestsForGenerics : GoLesson("GeneratingTestsForGenerics", GoLessonsBundle.message("go.generating.tests.for.generics.lesson.name")) {
  private val sample = parseLessonSample("""package main

import "testing"

func larger[T int | float64](a, b T) T {
	if a > b {
		return a
	}
	return b
}<caret>
""")

  /**
   * Go treats only files ending in _test.go as tests, so the testing import and the generated test
   * belong in this file.
   */
  override val sampleFilePath: String = "larger_test.go"

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task("GoTableTestGenerateAction") {
      text(GoLessonsBundle.message("go.generating.tests.for.generics.generate", action(it), code("larger")))
      stateCheck { editor.document.text.contains("tests := []struct {") }
    }
    task {
      text(GoLessonsBundle.message("go.generating.tests.for.generics.instantiate", code("t.Run"), code("larger(1.5, 2.5)"), code("float64"), code("T")))
      // Passing 1.5 and 2.5 instantiates T as float64. Integer arguments alone would instantiate
      // int.
      stateCheck { editor.document.text.contains("larger(1.5, 2.5)") }
    }
  }
}
