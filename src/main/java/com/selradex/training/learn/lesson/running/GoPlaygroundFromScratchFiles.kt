/*
 * Copies a whole Go program, selected when the sample opens, into a new Go scratch file and runs
 * it there.
 */
package com.selradex.training.learn.lesson.running

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoPlaygroundFromScratchFiles : GoLesson("PlaygroundFromScratchFiles", GoLessonsBundle.message("go.playground.from.scratch.files.lesson.name")) {
  private val sample = parseLessonSample("""<select>package main

import "fmt"

func main() {
	fmt.Println("Hello from a scratch file")
}
</select>""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("EditorCopy") {
      GoLessonsBundle.message("go.playground.from.scratch.files.copy", action(it))
    }
    task("NewScratchFile") {
      text(GoLessonsBundle.message("go.playground.from.scratch.files.create", action(it), strong("Go"), action("EditorPaste")))
      // The step waits for the paste as well as the new scratch file, so an empty scratch file
      // does not finish it.
      triggers(it, "EditorPaste")
    }
    actionTask("RunClass") {
      GoLessonsBundle.message("go.playground.from.scratch.files.run", action(it))
    }
  }
}
