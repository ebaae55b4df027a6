/*
 * Doc comment lesson: unlike Hello, Bye has no comment. The user adds one by choosing the
 * intention named by GoAddCommentIntention.NAME from the intention actions popup, then shows the
 * function's documentation.
 */
package com.selradex.training.learn.lesson.editing

import com.selradex.intentions.GoAddCommentIntention
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoDocComments : GoLesson("DocComments", GoLessonsBundle.message("go.doc.comments.lesson.name")) {
  private val sample = parseLessonSample("""package greet

// Hello returns a greeting for the name.
func Hello(name string) string {
	return "Hello, " + name
}

func <caret>Bye(name string) string {
	return "Bye, " + name
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task("ShowIntentionActions") {
      text(GoLessonsBundle.message("go.doc.comments.add", code("Bye"), action(it), strong(GoAddCommentIntention.NAME)))
      // Matches a comment beginning with "Bye" and a space; the existing comment on Hello does not
      // match.
      stateCheck { editor.document.text.contains("// Bye ") }
    }
    actionTask("QuickJavaDoc") {
      GoLessonsBundle.message("go.doc.comments.show", code("Bye"), action(it))
    }
  }
}
