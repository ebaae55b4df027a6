/*
 * Postfix completion lesson on a sorted slice of names. The user first turns names into len(names)
 * with the .len template and then wraps that in println with .println. Both tasks watch the
 * document text for the wrapped call.
 */
package com.selradex.training.learn.lesson.completion

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoPostfixCompletionLesson : GoLesson("Postfix completion with sort", GoLessonsBundle.message("go.postfix.completion.lesson.name")) {
  private val sample = parseLessonSample("""package main

import "sort"

func main() {
	names := []string{"Rob", "Ken", "Robert"}
	sort.Strings(names)
	names<caret>
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task("EditorChooseLookupItem") {
      text(GoLessonsBundle.message("go.postfix.completion.len", code("names"), code(".len"), action(it), code("len(names)")))
      stateCheck { editor.document.text.contains("len(names)") }
    }
    task("EditorChooseLookupItem") {
      text(GoLessonsBundle.message("go.postfix.completion.println", code(".println"), action(it)))
      // The second template has to wrap the result of the first, so println(len(names)) appears
      // only after both steps.
      stateCheck { editor.document.text.contains("println(len(names))") }
    }
  }
}
