package com.selradex.training.learn.lesson.debugging

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoDumpGoroutines : GoLesson("dump_goroutines", GoLessonsBundle.message("go.dump.goroutines.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
