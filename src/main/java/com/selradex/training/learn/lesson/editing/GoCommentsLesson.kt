/*
 * Line comment lesson: the user comments out the debug print with the line comment action and then
 * uncomments it. Both tasks count the document lines whose trimmed text starts with //.
 */
package com.selradex.training.learn.lesson.editing

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample

class GoCommentsLesson : GoLesson("EditorBasics.CommentLine", GoLessonsBundle.message("go.comments.lesson.name")) {
  private val sample = parseLessonSample("""package main

import "fmt"

func main() {
	<caret>fmt.Println("debug")
	fmt.Println("hello")
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    fun TaskRuntimeContext.commentedLines(): Int = editor.document.text.lines().count { it.trim().startsWith("//") }

    prepareSample(sample)
    task("CommentByLineComment") {
      text(GoLessonsBundle.message("go.comments.comment.line", code("fmt.Println(\"debug\")"), action(it)))
      // The sample starts with no comment lines, so a count of exactly 1 means one line was
      // commented; commenting both lines gives 2 and does not pass.
      stateCheck { commentedLines() == 1 }
    }
    task("CommentByLineComment") {
      text(GoLessonsBundle.message("go.comments.uncomment.line", action(it)))
      // The count returns to 0 once the comment is removed.
      stateCheck { commentedLines() == 0 }
    }
  }
}
