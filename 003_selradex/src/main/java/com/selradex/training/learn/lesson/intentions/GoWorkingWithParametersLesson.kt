package com.selradex.training.learn.lesson.intentions

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoWorkingWithParametersLesson : GoLesson("WorkingWithParameters", GoLessonsBundle.message("go.working.with.parameters.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
