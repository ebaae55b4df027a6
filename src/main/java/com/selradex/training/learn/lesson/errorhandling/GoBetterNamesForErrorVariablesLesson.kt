/*
 * A Go lesson about naming error variables: it loads a sample file, asks the learner to run
 * IntroduceVariable at a fixed caret position, then waits until `main` has a statement that
 * assigns to `err`. The first task only sets the caret and shows the prompt, so the second task's
 * state check decides when the lesson is done.
 */
package com.selradex.training.learn.lesson.errorhandling

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.selradex.training.learn.lesson.findFunction
import com.selradex.training.learn.lesson.getGoFile
import training.dsl.LessonContext
import training.dsl.LessonUtil

class GoBetterNamesForErrorVariablesLesson :
  GoLesson("Goland2019.3.ExtractVariableWithError",
           GoLessonsBundle.message("go.improve.names.lesson.name")) {

  override val lessonContent: LessonContext.() -> Unit = {
    val sample = loadSample("ExtractVariableWithError.go.sample")

    prepareSample(sample)

    text(GoLessonsBundle.message("go.improve.names.intro", code("err"), code("ctx")))

    actionTask("IntroduceVariable") {
      // The caret position refers to the loaded sample, so editing that sample's layout means this
      // position must be updated too.
      caret(8, 5)
      GoLessonsBundle.message("go.improve.names.introduce.variable", code("greet"), action(it))
    }

    task {
      text(GoLessonsBundle.message("go.improve.names.apply.fix", LessonUtil.rawEnter(), code("err")))
      stateCheck {
        // Returning false while no Go file is available keeps the task unfinished instead of
        // failing.
        val file = getGoFile() ?: return@stateCheck false
        val statements = findFunction(file, "main")
                           ?.block
                           ?.statementList
                         ?: return@stateCheck false
        // Only a statement whose text starts with exactly `err := ` counts, so a different spacing
        // or name such as `e := ` leaves the task unfinished.
        statements.any { statement -> statement.text.startsWith("err := ") }
      }
    }
  }
}
