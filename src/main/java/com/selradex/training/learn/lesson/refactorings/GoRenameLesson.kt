/*
 * Two renames in sequence: the local x becomes total, then add becomes sum after the caret moves
 * to its declaration.
 */
package com.selradex.training.learn.lesson.refactorings

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.parseLessonSample

class GoRenameLesson : GoLesson("GopherCon.Rename", GoLessonsBundle.message("go.rename.lesson.name")) {
  private val sample = parseLessonSample("""package main

func add(values []int) int {
	<caret>x := 0
	for _, v := range values {
		x += v
	}
	return x
}

func main() {
	println(add([]int{1, 2, 3}))
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task("RenameElement") {
      text(GoLessonsBundle.message("go.rename.variable", code("x"), action(it), code("total"), action("EditorEnter")))
      // Checking the declaration and the return shows that the rename reached a use as well as the
      // defining line.
      stateCheck { editor.document.text.run { contains("total := 0") && contains("return total") } }
    }
    caret("add(values")
    task("RenameElement") {
      text(GoLessonsBundle.message("go.rename.function", code("add"), action(it), code("sum")))
      // Both the declaration and the call in main must carry the new name.
      stateCheck { editor.document.text.run { contains("func sum(") && contains("println(sum(") } }
    }
  }
}
