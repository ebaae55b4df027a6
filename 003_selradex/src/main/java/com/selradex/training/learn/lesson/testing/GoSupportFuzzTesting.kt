package com.selradex.training.learn.lesson.testing

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoSupportFuzzTesting : GoLesson("SupportFuzzTesting", GoLessonsBundle.message("go.support.fuzz.testing.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
