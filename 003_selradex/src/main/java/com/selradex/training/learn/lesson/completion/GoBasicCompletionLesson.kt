package com.selradex.training.learn.lesson.completion

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoBasicCompletionLesson : GoLesson("Basic completion", GoLessonsBundle.message("go.basic.completion.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
