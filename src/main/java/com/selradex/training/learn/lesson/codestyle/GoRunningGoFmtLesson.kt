/*
 * Builds a one-step lesson in which the user runs the go fmt action on a loaded Go sample.
 */
package com.selradex.training.learn.lesson.codestyle

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

class GoRunningGoFmtLesson : GoLesson("GopherCon.GoFmt", GoLessonsBundle.message("go.fmt.lesson.name")) {

  /**
   * The task text shows the `go fmt` command and the shortcut for the action whose id arrives as
   * `it`.
   */
  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(loadSample("GoFmt.go.sample"))
    actionTask("GoFmtFileAction") { GoLessonsBundle.message("go.fmt.task", code("go fmt"), action(it)) }
  }

}
