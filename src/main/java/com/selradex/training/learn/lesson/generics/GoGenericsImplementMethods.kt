/*
 * Has the learner implement a generic interface for a generic struct through the intention popup,
 * starting with the caret on the struct's name. The var line claims that &stack[int] satisfies
 * container[int], so the sample does not compile until both methods exist.
 */
package com.selradex.training.learn.lesson.generics

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.selradex.training.learn.lesson.findMethod
import com.selradex.training.learn.lesson.getGoFile
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoGenericsImplementMethods : GoLesson("GenericsImplementMethods", GoLessonsBundle.message("go.generics.implement.methods.lesson.name")) {
  private val sample = parseLessonSample("""package main

type container[T any] interface {
	push(item T)
	size() int
}

type <caret>stack[T any] struct {
	items []T
}

var _ container[int] = &stack[int]{}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("ShowIntentionActions") {
      GoLessonsBundle.message("go.generics.implement.methods.intention", code("stack"), action(it), strong("Implement interface..."))
    }
    task {
      text(GoLessonsBundle.message("go.generics.implement.methods.choose", code("container"), code("func (s *stack[T]) push(item T)")))
      // Looks both methods up by name in the Go file instead of matching text. Through the ?.
      // calls, a missing Go file counts as not done.
      stateCheck { getGoFile()?.findMethod("push") != null && getGoFile()?.findMethod("size") != null }
    }
  }
}
