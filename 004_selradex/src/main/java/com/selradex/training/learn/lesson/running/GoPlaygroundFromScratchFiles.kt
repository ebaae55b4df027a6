package com.selradex.training.learn.lesson.running

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoPlaygroundFromScratchFiles : GoLesson("PlaygroundFromScratchFiles", GoLessonsBundle.message("go.playground.from.scratch.files.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
