package com.selradex.training.learn.lesson.debugging

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoDebugFunctionCallsLesson : GoLesson("Debug function calls", GoLessonsBundle.message("go.debug.function.calls.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
