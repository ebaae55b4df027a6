/*
 * Extracts the strings.Join call, which appears twice, into a variable; the caret starts at its
 * first occurrence.
 */
package com.selradex.training.learn.lesson.refactorings

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoExtractVariablesLesson : GoLesson("GopherCon.ExtractVariable", GoLessonsBundle.message("go.extract.variable.lesson.name")) {
  private val sample = parseLessonSample("""package main

import "strings"

func main() {
	words := []string{"go", "is", "fun"}
	println(<caret>strings.Join(words, " "))
	println(len(strings.Join(words, " ")))
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("IntroduceVariable") {
      GoLessonsBundle.message("go.extract.variable.invoke", action(it), code("strings.Join(words, \" \")"))
    }
    task {
      text(GoLessonsBundle.message("go.extract.variable.occurrences", strong("Replace all 2 occurrences"), code("sentence"), action("EditorEnter")))
      // len(sentence) appears only when both occurrences were replaced, not just the first, so
      // this check also proves the all-occurrences choice was taken.
      stateCheck { editor.document.text.run { contains("sentence := strings.Join") && contains("len(sentence)") } }
    }
  }
}
