package com.selradex.training.learn.lesson.completion

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoSmartTypeCompletionLesson : GoLesson("Smart type completion", GoLessonsBundle.message("go.smart.type.completion.lesson.name")) {
  private val sample = parseLessonSample("""package main

import "time"

func wait(d time.Duration) {
	time.Sleep(d)
}

func pause(attempt int, base time.Duration) time.Duration {
	return 
}

func main() {
	attempt := 1
	delay := 2 * time.Second
	wait(<caret>)
	println(attempt)
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task("SmartTypeCompletion") {
      text(GoLessonsBundle.message("go.smart.type.completion.argument", action(it), code("time.Duration"), code("delay"), code("attempt")))
      // Passes only when delay, the time.Duration value, is chosen as the argument.
      stateCheck { editor.document.text.contains("wait(delay)") }
    }
    caret(10, 9)
    task("SmartTypeCompletion") {
      text(GoLessonsBundle.message("go.smart.type.completion.return", code("pause"), action(it), code("base")))
      // Passes once return is followed by base, the only time.Duration parameter of pause.
      stateCheck { editor.document.text.contains("return base") }
    }
  }
}
