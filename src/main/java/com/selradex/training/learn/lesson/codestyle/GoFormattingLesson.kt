/*
 * Builds a three-step formatting lesson on a loaded Go sample with lines preselected: the user
 * reformats the selection, clears it with Escape, then reformats the whole file. Each step names
 * the action it expects.
 */
package com.selradex.training.learn.lesson.codestyle

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

class GoFormattingLesson : GoLesson("GopherCon.CodeFormatting", GoLessonsBundle.message("go.formatting.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(loadSample("CodeFormatting.go.sample"))
    select(10, 1, 11, 33)
    actionTask("ReformatCode") {
      // Here `it` is the action id given to actionTask, so the text shows that action's shortcut.
      GoLessonsBundle.message("go.formatting.reformat.selection", action(it))
    }
    actionTask("EditorEscape") {
      GoLessonsBundle.message("go.formatting.clear.selection", action("EditorEscape"))
    }
    actionTask("ReformatCode") {
      // This repeats the first step's action, but the selection was cleared in the step before, so
      // it now applies to the whole file.
      GoLessonsBundle.message("go.formatting.whole.file", action("ReformatCode"))
    }
  }
}
