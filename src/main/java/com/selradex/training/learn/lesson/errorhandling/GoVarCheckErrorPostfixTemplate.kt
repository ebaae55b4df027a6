/*
 * Defines an interactive lesson that loads a Go sample, places the caret, then runs four tasks in
 * order: expand the varCheckError template, replace a variable with an underscore, jump to the
 * next error and apply a quick fix. Each task finishes through an action trigger or a check on the
 * editor text, and every text check goes through checkStringExists.
 */
package com.selradex.training.learn.lesson.errorhandling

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

class GoVarCheckErrorPostfixTemplate :
    GoLesson("go_var_check_error_postfix_template", GoLessonsBundle.message("go.var.check.error.postfix.template.name")) {
    override val lessonContent: LessonContext.() -> Unit = {
        prepareSample(loadSample("varCheckError.postfix.template.sample"))
        caret(11, 36)
        task {
            text(GoLessonsBundle.message("go.var.check.error.postfix.template.call", code("varCheckError"), code(".vce"), code("asn1.Unmarshal()")))
            // Highlights the completion entry whose string form contains varCheckError.
            triggerAndBorderHighlight().listItem { ui ->
                ui.isToStringContains("varCheckError")
            }
            stateCheck {
                // Passes once the template's expansion appears anywhere in the document.
                checkStringExists(this, "err := asn1.Unmarshal(myValue, result)")
            }
        }
        task {
            text(GoLessonsBundle.message("go.var.check.error.postfix.template.anonymous.variable", code("_"), action("EditorEscape")))
            // Escape completes this step only when the text already holds the underscore form.
            trigger("EditorEscape") {
            checkStringExists(this, "_, err := asn1.Unmarshal")
        }
        }
        task("GotoNextError") {
            text(GoLessonsBundle.message("go.navigate.to.error", action("GotoNextError")))
            trigger("GotoNextError")
        }
        task {
            // Alt+Shift+Enter, shown as a raw keystroke in the hint about applying the fix at
            // once.
            val altOptionShiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK or InputEvent.SHIFT_DOWN_MASK)
            text(GoLessonsBundle.message("go.var.check.error.postfix.template.quick.fix",
                                         code("asn1.Unmarshal"),
                                         code("nil"),
                                         action("ShowIntentionActions"),
                                         strong(GoBundle.message("go.fix.replace.expression.name")),
                                         code("xml")) + "\n" +
                 GoLessonsBundle.message("go.apply.fix.at.once", LessonUtil.rawKeyStroke(altOptionShiftEnter)))
            // Actions invoked from the action row of the error tooltip
            trigger {
                // Matches either of the two generated action classes in the error tooltip's action
                // row.
                it == "com.intellij.codeInsight.daemon.impl.DaemonTooltipWithActionRenderer\$addActionsRow\$2" ||
                it == "com.intellij.codeInsight.daemon.impl.DaemonTooltipWithActionRenderer\$addActionsRow\$1"
            }
            stateCheck { checkStringExists(this, "myValue, &result") }
        }
    }
}

/**
 * A plain substring test over the whole document, so the match ignores caret position.
 */
private fun checkStringExists(taskContext: TaskRuntimeContext, string: String): Boolean {
    val text = taskContext.editor.document.text
    return string in text
}
