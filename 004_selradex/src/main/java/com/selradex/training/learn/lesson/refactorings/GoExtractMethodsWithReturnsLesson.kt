package com.selradex.training.learn.lesson.refactorings

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.selradex.training.learn.lesson.findFunction
import com.selradex.training.learn.lesson.getGoFile
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoExtractMethodsWithReturnsLesson : GoLesson("Goland2019.2.ExtractMethodRefactoringWithReturns", GoLessonsBundle.message("go.extract.method.with.returns.lesson.name")) {
  private val sample = parseLessonSample("""package main

import "strconv"

func double(s string) (int, error) {
	<select>n, err := strconv.Atoi(s)
	if err != nil {
		return 0, err
	}</select>
	return n * 2, nil
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("ExtractMethod") {
      GoLessonsBundle.message("go.extract.method.with.returns.invoke", code("return"), action(it))
    }
    task {
      text(GoLessonsBundle.message("go.extract.method.with.returns.name", code("parse"), action("EditorEnter"), code("err")))
      stateCheck { getGoFile()?.findFunction("parse") != null }
    }
  }
}
