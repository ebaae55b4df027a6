package com.selradex.training.learn.lesson.generics

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoGenericsImplementMethods : GoLesson("GenericsImplementMethods", GoLessonsBundle.message("go.generics.implement.methods.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
