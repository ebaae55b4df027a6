/*
 * The sample has a //go:build line above package main, and the caret is on os.Getpagesize. The
 * learner goes to its declaration in the standard library and then back; each step completes when
 * its action is invoked.
 */
package com.selradex.training.learn.lesson.navigation

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoNavigateToInternalAndBuildConstraints : GoLesson("go_navigate_to_internal_and_build_constraints", GoLessonsBundle.message("go.navigate.to.internal.and.build.constraints.lesson.name")) {
  private val sample = parseLessonSample("""//go:build linux || darwin

package main

import "os"

func main() {
	println(os.<caret>Getpagesize())
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("GotoDeclaration") {
      GoLessonsBundle.message("go.navigate.to.internal.and.build.constraints.goto", code("//go:build"), code("os.Getpagesize"), action(it), code("internal"))
    }
    actionTask("Back") {
      GoLessonsBundle.message("go.navigate.to.internal.and.build.constraints.back", action(it))
    }
  }
}
