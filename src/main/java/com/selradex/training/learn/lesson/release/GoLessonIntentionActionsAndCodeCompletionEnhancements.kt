/*
 * Defines an interactive Go lesson in which the learner completes a receiver-qualified method
 * call, fills in its arguments, removes a redundant loop condition with an intention, and then
 * migrates a method receiver to a parameter and back. The lesson loads a sample file, places the
 * caret, and runs its tasks in order. Each task shows text and advances when its trigger or state
 * check finds the expected text in the editor. Later tasks depend on the edits made by earlier
 * ones, because every check searches the whole document.
 */
package com.selradex.training.learn.lesson.release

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

class GoLessonIntentionActionsAndCodeCompletionEnhancements : GoLesson("convert_int_string_single_double_quote", GoLessonsBundle.message("go.new.intentions.and.code.completion.actions.name")) {
  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(loadSample("IntentionActionsAndCodeCompletionEnhancements.sample"))

    val altOptionShiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK or InputEvent.SHIFT_DOWN_MASK)
    val migrateMethodReceiverToFunctionParameter = GoBundle.message("go.intention.migrate.method.receiver.to.function.parameter")
    val migrateFunctionParameterToMethodReceiver = GoBundle.message("go.intention.migrate.function.parameter.to.method.receiver")

    val stringToSelect = "StartEngine(c Car, roar bool) → Car"
    val removeRedundantCondition = GoBundle.message("go.fix.always.true.for.name")

    caret(24, 9)
    task("EditorChooseLookupItem") {
      text(GoLessonsBundle.message("go.new.intentions.and.code.completion.actions.show.receiver",
                                   action("CodeCompletion"), strong(stringToSelect)))
      with(LessonUtil) {
        restoreIfModifiedOrMoved()
      }
      // Border-highlights the completion popup entry whose text contains "StartEngine", so the
      // learner can find the right lookup item.
      triggerAndBorderHighlight().listItem { it.isToStringContains("StartEngine") }

      // The task completes only when the chosen lookup item is applied and the document then
      // contains the qualified call.
      trigger(it) { checkStringExists("Car.StartEngine()") }
    }

    task {
      text(GoLessonsBundle.message("go.new.intentions.and.code.completion.actions.pass.arguments", code("StartEngine"), code("c, false")))
      // Highlights the two argument entries one after the other, first "c" and then "false".
      triggerAndBorderHighlight().listItem { it.isToStringContains("c") }
      triggerAndBorderHighlight().listItem { it.isToStringContains("false") }
      // Matches the exact spacing "c, false", so the task stays open while either argument is
      // still missing.
      stateCheck { checkStringExists("Car.StartEngine(c, false)") }
    }

    actionTask("GotoNextError") {
      GoLessonsBundle.message("go.goto.next.warning", action(it))
    }

    task {
      text(GoLessonsBundle.message("go.press.and.apply.fix.redundant.condition",
                                   code("for"), action("ShowIntentionActions"), strong(removeRedundantCondition)) + "\n" +
           GoLessonsBundle.message("go.apply.fix.at.once", LessonUtil.rawKeyStroke(altOptionShiftEnter)))
      // The task counts as done once the condition is gone and "for {" remains, whether it was
      // removed through the intention menu or the shown shortcut.
      stateCheck { checkStringExists("for {") }
    }

    caret(10, 9)

    task {
      text(GoLessonsBundle.message("go.new.intentions.and.code.completion.actions.migrate.method.receiver.to.function.parameter",
                                   strong(migrateMethodReceiverToFunctionParameter), strong(migrateFunctionParameterToMethodReceiver),
                                   action("ShowIntentionActions")))
      triggerAndBorderHighlight().listItem { it.isToStringContains(migrateMethodReceiverToFunctionParameter) }
      // After this migration the receiver becomes the first parameter of a plain function.
      stateCheck { checkStringExists("func StartEngine(c Car, roar bool) {") }
    }

    caret(10, 18)

    task {
      text(GoLessonsBundle.message("go.new.intentions.and.code.completion.actions.migrate.reverse",
                                   action("ShowIntentionActions"), strong(migrateFunctionParameterToMethodReceiver)))
      triggerAndBorderHighlight().listItem { it.isToStringContains(migrateFunctionParameterToMethodReceiver) }
      // Both the call site and the declaration must be converted back, and either change alone
      // leaves the task open.
      stateCheck { checkStringExists("c.StartEngine(false)") && checkStringExists("func (c Car) StartEngine(roar bool) {") }
    }
  }

  /**
   * Runs a plain substring search over the whole document text, so a match anywhere in the file
   * counts, even inside a comment.
   */
  private fun TaskRuntimeContext.checkStringExists(string: String) = editor.document.text.contains(string)
}
