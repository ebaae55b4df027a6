/*
 * An interactive lesson on wrapping long Go lines. It loads the sample into the editor, then runs
 * five tasks in order. Each task places the caret, shows a localized hint and waits until its
 * condition holds. The conditions read either the editor's document text or its soft-wrap state,
 * through two private helpers.
 */
package com.selradex.training.learn.lesson.editing

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.intellij.ide.IdeBundle
import com.intellij.idea.ActionsBundle
import com.intellij.openapi.application.ApplicationBundle
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.LessonUtil
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.util.Locale
import javax.swing.KeyStroke

class GoCodeWrapping : GoLesson("Wrapping long lines", GoLessonsBundle.message("go.wrapping.lesson.name")) {
  @Language("go")
  private val sample: LessonSample = parseLessonSample("""
        package main
        
        import "fmt"
        
        func main() {
        	printAll("GoLand is a cross-platform integrated development environment (IDE) for Go developers. GoLand includes such features as context-dependent code completion and refactoring, debugging, profiling, type and declaration navigation, and error analysis. In addition to tools for core Go development, supports JavaScript, TypeScript, Node.js, SQL, Databases, Docker, Kubernetes, and Terraform. You can always extend current functionality by installing additional plugins from the plugin repository.", 2147483647, false, 1<<64-1, 4, '♡', 3.14, 1+2i)
        }
        
        func printAll(s string,
        	i int,
        	b bool,
        	u uint,
        	by byte,
        	r rune,
        	f float64,
        	c complex64) {
        	fmt.Println(s, i, b, u, by, string(r), f, c)
        	fmt.Printf(i)
        }
    """.trimIndent())

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    val altOptionShiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK or InputEvent.SHIFT_DOWN_MASK)
    task {
      caret(6, 14)
      text(GoLessonsBundle.message("go.wrapping.put.arguments.on.separate.lines", code("printAll"), action("ShowIntentionActions"),
                                   strong(GoBundle.message("go.intention.chop.arguments"))))
      // The task passes only after the intention action fires and the check that follows finds the
      // chopped text.
      trigger("ShowIntentionActions") {
        // The text must match exactly, with two tabs before each argument, so any other
        // indentation after chopping will not pass.
        checkStringExists("\t\t2147483647,\n\t\tfalse,\n\t\t1<<64-1,\n\t\t4,\n\t\t'♡',\n\t\t3.14,\n\t\t1+2i")
      }
    }
    task {
      // These labels are looked up at run time so the menu path in the hint matches the user's UI
      // language.
      val activeEditor = ActionsBundle.message("group.EditorToggleActions.text")
      val softWrap = ActionsBundle.message("action.EditorToggleUseSoftWraps.text")
      val view = IdeBundle.message("appearance.view.option.group")
      text(GoLessonsBundle.message("go.wrapping.enable.soft.wrap", action("GotoAction"), code(
        ApplicationBundle.message("group.soft.wraps").lowercase(Locale.getDefault())),
                                   strong("$view | $activeEditor: $softWrap"), action("EditorEscape")))
      // Polled repeatedly; it passes as soon as soft wraps are on in the current editor, however
      // the user turned them on.
      stateCheck { checkSoftWraps() }
    }
    task {
      // This position assumes the document as it stands after the first task has split the call
      // across lines.
      caret(18, 15)
      text(GoLessonsBundle.message("go.wrapping.put.parameters.on.same.lines", code("printAll"), action("ShowIntentionActions"),
                                   strong(GoBundle.message("go.intention.join.arguments"))))
      trigger("ShowIntentionActions") {
        checkStringExists("s string, i int, b bool, u uint, by byte, r rune, f float64, c complex64")
      }
    }
    actionTask("GotoNextError") {
      // Starting at the top makes GotoNextError jump to the first problem in the file.
      caret(0, 0)
      // The lambda returns this string as the hint text, and it is the action id passed to
      // actionTask.
      GoLessonsBundle.message("go.inspection.unsafe.context.cancellation.go.to.error", action(it))
    }
    task("ShowIntentionActions") {
      text(GoLessonsBundle.message("go.wrapping.delete.line", code("Printf"), action(it),
                                   strong(GoBundle.message("go.fix.convert.to.expected.type.text", "string"))) + "\n" +
           GoLessonsBundle.message("go.apply.fix.at.once", LessonUtil.rawKeyStroke(altOptionShiftEnter))
      )
      stateCheck { checkStringExists("fmt.Printf(string(i))") }
    }
  }

  /**
   * This is a plain substring search over the whole document.
   */
  private fun TaskRuntimeContext.checkStringExists(string: String): Boolean {
    return editor.document.text.contains(string)
  }

  private fun TaskRuntimeContext.checkSoftWraps(): Boolean {
    return editor.softWrapModel.isSoftWrappingEnabled
  }
}
