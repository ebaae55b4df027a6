/*
 * Extracts a selected loop that computes two values into a new function that returns both. The
 * selection ends before return high - low, so low and high are still used afterwards and must
 * become results of the extracted function.
 */
package com.selradex.training.learn.lesson.refactorings

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.selradex.training.learn.lesson.findFunction
import com.selradex.training.learn.lesson.getGoFile
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoExtractMethodsWithReturnsLesson : GoLesson("Goland2019.2.ExtractMethodRefactoringWithReturns", GoLessonsBundle.message("go.extract.method.with.returns.lesson.name")) {
  private val sample = parseLessonSample("""package main

func spread(values []int) int {
	<select>low, high := values[0], values[0]
	for _, v := range values {
		if v < low {
			low = v
		}
		if v > high {
			high = v
		}
	}</select>
	return high - low
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("ExtractMethod") {
      GoLessonsBundle.message("go.extract.method.with.returns.invoke", code("low"), code("high"), action(it))
    }
    task {
      text(GoLessonsBundle.message("go.extract.method.with.returns.name", code("bounds"), action("EditorEnter"), code("low, high := bounds(values)")))
      // Both the function named bounds and the call that assigns its two results must exist, so
      // any other name leaves the step unfinished.
      stateCheck { getGoFile()?.findFunction("bounds") != null && editor.document.text.contains("low, high := bounds(values)") }
    }
  }
}
