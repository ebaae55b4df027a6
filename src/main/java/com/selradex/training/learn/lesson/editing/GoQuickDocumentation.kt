/*
 * Teaches quick documentation in two steps on one Go sample: first on a call to the sample's own
 * commented function, where the caret starts, then on a standard library call.
 */
package com.selradex.training.learn.lesson.editing

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoQuickDocumentation : GoLesson("QuickDocumentation", GoLessonsBundle.message("go.quick.documentation.lesson.name")) {
  private val sample = parseLessonSample("""package main

import "strings"

// shout returns the text in upper case with an exclamation mark.
func shout(text string) string {
	return strings.ToUpper(text) + "!"
}

func main() {
	println(<caret>shout("hello"))
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("QuickJavaDoc") {
      GoLessonsBundle.message("go.quick.documentation.own", code("shout"), action(it))
    }
    caret("ToUpper")
    actionTask("QuickJavaDoc") {
      GoLessonsBundle.message("go.quick.documentation.sdk", code("strings.ToUpper"), action(it), action("EditorEscape"))
    }
  }
}
