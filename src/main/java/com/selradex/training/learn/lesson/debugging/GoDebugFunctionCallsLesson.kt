/*
 * Debugging lesson: the user sets a line breakpoint on the println call in main, starts the sample
 * under the debugger, and evaluates square(n + 1) at the stop. The first and last steps are action
 * tasks that finish when their action runs. The middle task waits for the Debug tool window to
 * open.
 */
package com.selradex.training.learn.lesson.debugging

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.intellij.xdebugger.XDebuggerBundle
import training.dsl.LessonContext
import training.dsl.checkToolWindowState
import training.dsl.dropMnemonic
import training.dsl.parseLessonSample

class GoDebugFunctionCallsLesson : GoLesson("Debug function calls", GoLessonsBundle.message("go.debug.function.calls.lesson.name")) {
  private val sample = parseLessonSample("""package main

func square(n int) int {
	return n * n
}

func main() {
	n := 7
	<caret>println(square(n))
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("ToggleLineBreakpoint") {
      GoLessonsBundle.message("go.debug.function.calls.breakpoint", action(it))
    }
    task("DebugClass") {
      // The start action's label comes from the debugger bundle with its mnemonic marker dropped,
      // so the text matches the label shown in the UI.
      text(GoLessonsBundle.message("go.debug.run.sample", strong(dropMnemonic(XDebuggerBundle.message("debugger.runner.start.action.text"))), action(it)))
      checkToolWindowState("Debug", true)
    }
    actionTask("EvaluateExpression") {
      // With n = 7 at the breakpoint, square(n + 1) evaluates to 64; the version warning is added
      // as a second line of the same task text.
      GoLessonsBundle.message("go.debug.function.calls.evaluate", action(it), code("square(n + 1)")) +
      "\n" + GoLessonsBundle.message("go.debug.function.calls.version.warning")
    }
  }
}
