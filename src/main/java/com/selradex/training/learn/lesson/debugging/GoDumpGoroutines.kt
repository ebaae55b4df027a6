/*
 * Goroutine dump lesson: the sample starts three goroutines joined by a WaitGroup. The user puts a
 * breakpoint on println inside the goroutine body, starts debugging, then runs the dump action.
 */
package com.selradex.training.learn.lesson.debugging

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.intellij.xdebugger.XDebuggerBundle
import training.dsl.LessonContext
import training.dsl.checkToolWindowState
import training.dsl.dropMnemonic
import training.dsl.parseLessonSample

class GoDumpGoroutines : GoLesson("dump_goroutines", GoLessonsBundle.message("go.dump.goroutines.lesson.name")) {
  /**
   * The loop passes i as the argument n, so the three goroutines print 0, 1 and 2 in some order,
   * and wg.Wait keeps main alive until all of them finish.
   */
  private val sample = parseLessonSample("""package main

import "sync"

func main() {
	var wg sync.WaitGroup
	for i := 0; i < 3; i++ {
		wg.Add(1)
		go func(n int) {
			defer wg.Done()
			<caret>println(n)
		}(i)
	}
	wg.Wait()
}
""")

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("ToggleLineBreakpoint") {
      GoLessonsBundle.message("go.dump.goroutines.breakpoint", action(it))
    }
    task("DebugClass") {
      text(GoLessonsBundle.message("go.debug.run.sample", strong(dropMnemonic(XDebuggerBundle.message("debugger.runner.start.action.text"))), action(it)))
      // Finishes once the Debug tool window is open.
      checkToolWindowState("Debug", true)
    }
    actionTask("DlvDumpAction") {
      // The button name is a literal string here, unlike the start label read from the debugger
      // bundle.
      GoLessonsBundle.message("go.dump.goroutines.dump", action(it), strong("Dump Goroutines"))
    }
  }
}
