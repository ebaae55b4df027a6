/*
 * Defines a training lesson that opens a Go sample and has the user invoke intention actions at a
 * fixed spot, then apply the fix that introduces a function named handler. Tasks run in order: the
 * first finishes once the intention action is invoked, and the second finishes only when the file
 * holds a function called handler.
 */
package com.selradex.training.learn.lesson.intentions

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.selradex.training.learn.lesson.findFunction
import com.selradex.training.learn.lesson.getGoFile
import training.dsl.LessonContext
import training.dsl.LessonUtil

class GoCreateFunctionFromFunctionTypeLesson : GoLesson(
  "Goland2019.3.CreateFunctionFromFunctionType",
  GoLessonsBundle.message("go.introduce.function.lesson.name")
) {
  override val lessonContent: LessonContext.() -> Unit = {
      prepareSample(loadSample("CreateFunctionFromFunctionType.go.sample"))
      text(GoLessonsBundle.message("go.introduce.function.intro"))
      actionTask("ShowIntentionActions") {
        // Fixed row and column in the loaded sample, so any change to the sample text must move
        // these numbers with it.
        caret(6, 26)
        // The block's last expression is the task text, and it is the action id passed to the
        // task.
        GoLessonsBundle.message("go.introduce.function.invoke.intentions", code("handler"), action(it))
      }
      task {
        text(
          GoLessonsBundle.message("go.apply.fix", strong(GoBundle.message("go.fix.introduce.function.text", "handler")),
                             LessonUtil.rawEnter()) + " " + GoLessonsBundle.message("go.introduce.function.final.propose"))
        stateCheck {
          // A missing Go file counts as not done, as does a file without the function.
          getGoFile()?.findFunction("handler") != null
        }
      }
    }
}
