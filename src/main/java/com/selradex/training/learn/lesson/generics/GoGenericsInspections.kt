/*
 * The sample calls a function constrained to int or float64 with strings, so it holds an error
 * from the start. The learner jumps to that error and then changes the call.
 */
package com.selradex.training.learn.lesson.generics

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoGenericsInspections : GoLesson("GenericsInspections", GoLessonsBundle.message("go.generics.inspections.lesson.name")) {
  private val sample = parseLessonSample("""package main

type number interface {
	int | float64
}

func maximum[T number](a, b T) T {
	if a > b {
		return a
	}
	return b
}

func main() {
	println(maximum("a", "b"))
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("GotoNextError") {
      GoLessonsBundle.message("go.generics.inspections.goto", code("maximum"), code("number"), action(it))
    }
    task {
      text(GoLessonsBundle.message("go.generics.inspections.fix", code("maximum(1, 2.5)"), code("float64")))
      // Only the text is checked. With 1 and 2.5, T is inferred as float64, which the number
      // constraint allows.
      stateCheck { editor.document.text.contains("maximum(1, 2.5)") }
    }
  }
}
