package com.selradex.training.learn.lesson.navigation

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoNavigateToInternalAndBuildConstraints : GoLesson("go_navigate_to_internal_and_build_constraints", GoLessonsBundle.message("go.navigate.to.internal.and.build.constraints.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
