package com.selradex.training.learn.lesson.navigation

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext

/**
 * A lesson of the course whose tasks are not written yet: it has its id and name only.
 */
class GoCommentNavigation : GoLesson("CommentNavigation", GoLessonsBundle.message("go.comment.navigation.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {}
}
