package com.selradex.training.learn.lesson.errorhandling

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoPostfixTemplates : GoLesson("Postfix templates (nn, panic, rr, and return)", GoLessonsBundle.message("go.postfix.templates.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
