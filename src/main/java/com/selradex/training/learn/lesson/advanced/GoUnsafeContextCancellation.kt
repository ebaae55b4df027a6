/*
 * Defines a lesson on the unsafe context cancellation inspection. Its sample defers `cancel` from
 * `context.WithCancel` only after an early `return`, so that path never calls it. The first task
 * has the learner jump from the file start to the next error. The second asks for `defer cancel()`
 * inside the `if` and passes once that text appears.
 */
package com.selradex.training.learn.lesson.advanced

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample

class GoUnsafeContextCancellation : GoLesson("unsafe_context_cancellation",
                                             GoLessonsBundle.message("go.inspection.unsafe.context.cancellation.name")) {
  @Language("go")
  private val sample: LessonSample = parseLessonSample(
  """
    package main
    
    import (
    	"context"
    	"net/http"
    )
    
    func handle(req *http.Request) {
    	ctx, cancel := context.WithCancel(context.Background())
    	if req.Method != http.MethodGet {
            
    		return
    	}
    	defer cancel()
    	doHandle(ctx)
    }
    
    func doHandle(ctx context.Context) {
      handle(nil)
    	println(ctx)
    }
""".trimIndent())

  override val lessonContent: LessonContext.() -> Unit = {
    fun TaskRuntimeContext.checkStringExists(str : String): Boolean {
      return editor.document.text.contains(str)
    }

    prepareSample(sample)

    actionTask("GotoNextError") {
      caret(0, 0)
      // The lambda's last value is the instruction text, and `it` is the action id passed to
      // actionTask.
      GoLessonsBundle.message("go.inspection.unsafe.context.cancellation.go.to.error", action(it))
    }

    task {
      caret(11, 9)

      text(GoLessonsBundle.message("go.inspection.unsafe.context.cancellation.add.defer", code(GoBundle.message("go.inspection.lost.cancel")),
                                   code("cancel"), code("context.WithCancel"), code("cancel()"), code("if"),
                                   code("defer cancel()")))
      stateCheck {
        // Needs these exact tabs and newlines before `return` and the closing brace, so the same
        // code indented with spaces will not match.
        checkStringExists("defer cancel()\n\t\treturn\n\t}")
      }


    }
  }

}
