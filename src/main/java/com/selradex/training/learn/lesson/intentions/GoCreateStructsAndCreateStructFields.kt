/*
 * Defines a lesson that walks the user through creating the missing struct type BankDetails with
 * an intention, then filling a struct literal with the fill-all-fields intention. Tasks complete
 * in order, and the code steps detect completion by searching the editor text for exact snippets
 * through checkStringExists. Those snippets must match what the intentions generate in the sample.
 */
package com.selradex.training.learn.lesson.intentions

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.LessonUtil
import training.dsl.TaskRuntimeContext
import training.dsl.dropMnemonic
import training.dsl.proceedLink
import training.util.isToStringContains

class GoCreateStructsAndCreateStructFields : GoLesson("CreateStructsAndCreateStructFields",
                                                      GoLessonsBundle.message("go.struct.fields.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {
      fun intentionName(): String = strong(GoBundle.message("go.intention.fill.all.fields.name"))

      prepareSample(loadSample("CreateStructsAndCreateStructFields.go.sample"))

      task("ShowIntentionActions") {
        // Fixed coordinates into the sample file, and they must follow any edit to it.
        caret(16, 9)
        text(GoLessonsBundle.message("go.struct.fields.create.type", action("ShowIntentionActions"),
                                     strong(GoBundle.message("go.fix.create.wrapper.type.name")),
                                     strong("'BankDetails'")))
        // Completes only if the action fires and the document then contains the struct
        // declaration.
        trigger("ShowIntentionActions") { checkStringExists("type BankDetails struct") }
      }

      task {
        text(GoLessonsBundle.message("go.struct.fields.type.defined", code("'BankDetails'")))
        // This step only informs, so it waits for the user to click the proceed link.
        proceedLink()
      }

      text(GoLessonsBundle.message("go.struct.fields.struct.no.fields"))

      actionTask("ShowIntentionActions") {
        caret(28, 17)
        GoLessonsBundle.message("go.struct.fields.invoke.intentions", action("ShowIntentionActions"))
      }
      task {
        text(GoLessonsBundle.message("go.apply.fix", intentionName(), LessonUtil.rawEnter()))
        // The mnemonic marker is dropped before matching, so the text is compared with the item as
        // the list shows it.
        triggerAndBorderHighlight().listItem { item -> item.isToStringContains(GoBundle.message("go.intention.fill.all.fields.name").dropMnemonic()) }
        // Detects the initializer the intention writes for the address field.
        stateCheck { checkStringExists("address: Address{},") }
      }
    }

  /**
   * Plain substring search over the whole document, so a match anywhere, even in a comment, counts
   * as success.
   */
  fun TaskRuntimeContext.checkStringExists(string: String): Boolean {
    val text = editor.document.text
    return text.contains(string)
  }
}
