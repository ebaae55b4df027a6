/*
 * Runs a lesson in which the learner jumps to the next error and then applies the
 * implement-missing-methods fix. They can use the intention list or Alt+Shift+Enter. The second
 * task accepts the intention action, or either action entry in the error tooltip's row, as its
 * trigger. It completes once the current Go file contains a method named String, whichever way the
 * fix was applied.
 */
package com.selradex.training.learn.lesson.intentions

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.selradex.training.learn.lesson.findMethod
import com.selradex.training.learn.lesson.getGoFile
import training.dsl.LessonContext
import training.dsl.LessonUtil
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

class GoImplementMissingMethodsLesson : GoLesson("GopherCon.ImplementMissingMethods", GoLessonsBundle.message("go.implement.missing.methods.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(loadSample("ImplementMissingMethods.go.sample"))

    val altOptionShiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK or InputEvent.SHIFT_DOWN_MASK)

    actionTask("GotoNextError") {
      GoLessonsBundle.message("go.goto.next.error", action(it))
    }

    task {
      text(GoLessonsBundle.message("go.press.and.apply.fix", action("ShowIntentionActions"),
                                   strong(GoBundle.message("go.fix.implement.missing.methods.name")))
           + "\n" + GoLessonsBundle.message("go.apply.fix.at.once", LessonUtil.rawKeyStroke(altOptionShiftEnter)))

      // Actions of the error tooltip's quick-fix row
      trigger {
        // These compare the triggered action's identifier against two fixed class-name strings.
        it == "com.intellij.codeInsight.daemon.impl.DaemonTooltipWithActionRenderer\$addActionsRow\$2" ||
        it == "com.intellij.codeInsight.daemon.impl.DaemonTooltipWithActionRenderer\$addActionsRow\$1"
      }
      stateCheck {
        // The safe call makes a missing Go file count as not done, the same as a file without a
        // String method.
        this.getGoFile()?.findMethod("String") != null
      }
    }

  }
}
