/*
 * Basic completion lesson: it opens a small program with the caret inside main. The user first
 * completes fmt.Pri into Println and then completes the greeting variable as its argument. Each
 * task ends when the editor text contains the expected call.
 */
package com.selradex.training.learn.lesson.completion

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoBasicCompletionLesson : GoLesson("Basic completion", GoLessonsBundle.message("go.basic.completion.lesson.name")) {
  private val sample = parseLessonSample("""package main

import "fmt"

func main() {
	greeting := "Hello, Gopher"
	<caret>
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task("CodeCompletion") {
      text(GoLessonsBundle.message("go.basic.completion.function", code("fmt.Pri"), action(it), code("Println")))
      stateCheck { editor.document.text.contains("fmt.Println(") }
    }
    task("EditorChooseLookupItem") {
      text(GoLessonsBundle.message("go.basic.completion.variable", code("gr"), code("greeting"), action(it)))
      // Only the prefix is checked, so the call passes with or without more arguments, but only
      // after the first task's call is in place.
      stateCheck { editor.document.text.contains("fmt.Println(greeting") }
    }
  }
}
