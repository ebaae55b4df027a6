package com.selradex.training.learn.lesson.generics

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoGeneratingTestsForGenerics : GoLesson("GeneratingTestsForGenerics", GoLessonsBundle.message("go.generating.tests.for.generics.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
