package com.selradex.training.learn.lesson.editing

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoDocComments : GoLesson("DocComments", GoLessonsBundle.message("go.doc.comments.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
