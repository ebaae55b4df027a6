/*
 * Runs a guided lesson that loads a Go sample. It first has the learner jump to the next warning
 * with GotoNextError, then asks them to apply the export quick fix through the intention list or
 * Alt+Shift+Enter. The second task completes once a check of the editor text finds the capitalized
 * type.
 */
package com.selradex.training.learn.lesson.intentions

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.LessonUtil
import training.dsl.TaskRuntimeContext
import training.util.isToStringContains
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

class GoExportTypes : GoLesson("export_types", GoLessonsBundle.message("go.export.types.name")) {
  override val lessonContent: LessonContext.() -> Unit = {
    fun TaskRuntimeContext.checkStringExists(string: String): Boolean {
      return editor.document.text.isToStringContains(string)
    }

    prepareSample(loadSample("Export.types.sample"))

    val altOptionShiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK or InputEvent.SHIFT_DOWN_MASK)

    actionTask("GotoNextError") {
      GoLessonsBundle.message("go.goto.next.warning", action(it))
    }

    task {
      text(GoLessonsBundle.message("go.export.types.quickfix",
                                   action("ShowIntentionActions"),
                                   strong(GoBundle.message("go.fix.export.text", "type"))
      ) + "\n" + GoLessonsBundle.message("go.apply.fix.at.once", LessonUtil.rawKeyStroke(altOptionShiftEnter)))
      stateCheck {
        // Both strings must appear, so the task passes only when the struct declaration and the
        // variable using it carry the name Users.
        checkStringExists("type Users struct") && checkStringExists("var user Users")
      }
    }
  }
}
