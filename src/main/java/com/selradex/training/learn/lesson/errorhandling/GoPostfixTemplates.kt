/*
 * Teaches three postfix templates in turn on a function that opens a file and leaves err
 * unchecked. Each task completes once the editor text holds the code its template expands to. The
 * nil check, panic and return build the function body up step by step.
 */
package com.selradex.training.learn.lesson.errorhandling

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoPostfixTemplates : GoLesson("Postfix templates (nn, panic, rr, and return)", GoLessonsBundle.message("go.postfix.templates.lesson.name")) {
  private val sample = parseLessonSample("""package main

import "os"

func fileName(path string) string {
	f, err := os.Open(path)
	err<caret>
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task("EditorChooseLookupItem") {
      text(GoLessonsBundle.message("go.postfix.templates.nn", code(".nn"), code("err"), action(it), code(".rre"), code(".rrv")))
      // Only the opening line of the nil check is matched, so any body the learner writes inside
      // it still passes.
      stateCheck { editor.document.text.contains("if err != nil {") }
    }
    task("EditorChooseLookupItem") {
      text(GoLessonsBundle.message("go.postfix.templates.panic", code("err.panic"), code("panic(err)")))
      stateCheck { editor.document.text.contains("panic(err)") }
    }
    task("EditorChooseLookupItem") {
      text(GoLessonsBundle.message("go.postfix.templates.return", code("f.Name().return"), code("return f.Name()")))
      stateCheck { editor.document.text.contains("return f.Name()") }
    }
  }
}
