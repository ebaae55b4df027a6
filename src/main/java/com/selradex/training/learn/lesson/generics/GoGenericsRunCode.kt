/*
 * Shows the inferred type parameter in quick documentation on a generic call, then runs the
 * program. The caret starts on larger(42, 7) inside a generic struct literal, so T comes from two
 * int arguments, and the run prints answer 42.
 */
package com.selradex.training.learn.lesson.generics

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoGenericsRunCode : GoLesson("GenericsRunCode", GoLessonsBundle.message("go.generics.run.code.lesson.name")) {
  private val sample = parseLessonSample("""package main

type pair[K comparable, V any] struct {
	key   K
	value V
}

func larger[T int | float64](a, b T) T {
	if a > b {
		return a
	}
	return b
}

func main() {
	p := pair[string, int]{"answer", <caret>larger(42, 7)}
	println(p.key, p.value)
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("QuickJavaDoc") {
      GoLessonsBundle.message("go.generics.run.code.doc", code("larger"), action(it), code("T"))
    }
    actionTask("RunClass") {
      GoLessonsBundle.message("go.generics.run.code.run", action(it))
    }
  }
}
