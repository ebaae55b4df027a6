/*
 * Chains a quick fix, the refactoring list and quick documentation on one sample, moving the caret
 * to each target first. The first step passes only when for true is gone from the text. The other
 * two pass when their action is invoked.
 */
package com.selradex.training.learn.lesson.intentions

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoQuickFixesRefactoringsDocumentation : GoLesson("QuickFixesRefactoringsDocumentation", GoLessonsBundle.message("go.quick.fixes.refactorings.documentation.lesson.name")) {
  private val sample = parseLessonSample("""package main

import "strings"

func main() {
	line := "a,b,c"
	for true {
		parts := strings.Split(line, ",")
		println(len(parts))
		break
	}
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    caret("true")
    task("ShowIntentionActions") {
      text(GoLessonsBundle.message("go.quick.fixes.refactorings.documentation.fix", code("for true"), action(it),
                                   strong(GoBundle.message("go.fix.always.true.for.name"))))
      stateCheck { !editor.document.text.contains("for true") }
    }
    caret("parts :=")
    actionTask("Refactorings.QuickListPopupAction") {
      GoLessonsBundle.message("go.quick.fixes.refactorings.documentation.refactor", code("parts"), action(it), action("EditorEscape"))
    }
    caret("Split")
    actionTask("QuickJavaDoc") {
      GoLessonsBundle.message("go.quick.fixes.refactorings.documentation.doc", code("strings.Split"), action(it))
    }
  }
}
