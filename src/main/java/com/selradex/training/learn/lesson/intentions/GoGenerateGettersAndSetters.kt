/*
 * Runs a lesson that loads a Go sample and places the caret inside it. The single task asks the
 * learner to open intention actions and pick the getter-and-setter intention. They then select
 * fields with Shift in the dialog and confirm. The task completes only when a plain substring
 * search finds the expected accessor methods.
 */
package com.selradex.training.learn.lesson.intentions

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.intellij.CommonBundle
import training.dsl.LessonContext
import training.dsl.TaskRuntimeContext
import training.util.isToStringContains

class GoGenerateGettersAndSetters : GoLesson("generate_getters_and_setters", GoLessonsBundle.message("go.generate.getters.and.setters.name")) {
  override val lessonContent: LessonContext.() -> Unit = {
    fun TaskRuntimeContext.checkStringExists(string: String): Boolean {
      val text = editor.document.text
      return text.contains(string)
    }

    prepareSample(loadSample("Generate.getters.and.setters.sample"))
    caret(4, 5)

    task("ShowIntentionActions") {
      text(GoLessonsBundle.message("go.generate.getters.and.setters.action",
                                   action("ShowIntentionActions"),
                                   strong(GoBundle.message("go.intention.create.field.getter.and.setter.name")),
                                   strong(GoBundle.message("go.intention.select.fields.dialog.title")),
                                   strong("Shift"),
                                   strong(CommonBundle.message("button.ok"))))

      // Borders the intention popup entry whose text contains the localized intention name, and
      // uses selecting that entry as the task's trigger.
      triggerAndBorderHighlight().listItem {
        it.isToStringContains(GoBundle.message("go.intention.create.field.getter.and.setter.name"))
      }
      stateCheck {
        // Checks all three signatures, so selecting only some fields in the dialog leaves the task
        // unfinished.
        checkStringExists("func (u *User) SetName(name string)") and checkStringExists("func (u *User) Age() int") and
        checkStringExists("func (u *User) SetIsAdmin(isAdmin bool)")
      }
    }
  }
}
