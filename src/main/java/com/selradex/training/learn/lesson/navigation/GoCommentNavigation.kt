/*
 * Opens quick documentation on a call to greet, whose doc comment links to message with Go's
 * bracket syntax, and then follows that link. The second step completes on the Escape action.
 */
package com.selradex.training.learn.lesson.navigation

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoCommentNavigation : GoLesson("CommentNavigation", GoLessonsBundle.message("go.comment.navigation.lesson.name")) {
  private val sample = parseLessonSample("""package main

// greet prints the greeting that [message] builds.
func greet(name string) {
	println(message(name))
}

func message(name string) string {
	return "Hello, " + name
}

func main() {
	greet("Gopher")
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    caret("greet(\"")
    actionTask("QuickJavaDoc") {
      GoLessonsBundle.message("go.comment.navigation.doc", code("greet"), action(it), code("[message]"))
    }
    actionTask("EditorEscape") {
      GoLessonsBundle.message("go.comment.navigation.link", code("message"), action(it))
    }
  }
}
