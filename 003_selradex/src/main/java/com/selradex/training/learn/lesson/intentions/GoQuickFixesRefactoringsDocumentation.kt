package com.selradex.training.learn.lesson.intentions

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoQuickFixesRefactoringsDocumentation : GoLesson("QuickFixesRefactoringsDocumentation", GoLessonsBundle.message("go.quick.fixes.refactorings.documentation.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
