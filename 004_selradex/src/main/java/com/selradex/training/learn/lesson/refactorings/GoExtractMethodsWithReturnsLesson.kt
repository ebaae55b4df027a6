package com.selradex.training.learn.lesson.refactorings

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoExtractMethodsWithReturnsLesson : GoLesson("Goland2019.2.ExtractMethodRefactoringWithReturns", GoLessonsBundle.message("go.extract.method.with.returns.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
