/*
 * Shows parameter info at the call to move, where the caret sits on the first int argument. It
 * then uses an intention to turn the pointer parameter of move into a method receiver.
 */
package com.selradex.training.learn.lesson.intentions

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoWorkingWithParametersLesson : GoLesson("WorkingWithParameters", GoLessonsBundle.message("go.working.with.parameters.lesson.name")) {
  private val sample = parseLessonSample("""package main

type point struct {
	x, y int
}

func move(p *point, dx int, dy int) {
	p.x += dx
	p.y += dy
}

func main() {
	p := &point{}
	move(p, <caret>1, 2)
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("ParameterInfo") {
      GoLessonsBundle.message("go.working.with.parameters.info", action(it), code("move"))
    }
    caret("p *point")
    task("ShowIntentionActions") {
      text(GoLessonsBundle.message("go.working.with.parameters.receiver", code("p"), action(it),
                                   strong(GoBundle.message("go.intention.migrate.function.parameter.to.method.receiver"))))
      // Matches only the rewritten signature with p as a pointer receiver; the call site is not
      // checked.
      stateCheck { editor.document.text.contains("func (p *point) move(") }
    }
  }
}
