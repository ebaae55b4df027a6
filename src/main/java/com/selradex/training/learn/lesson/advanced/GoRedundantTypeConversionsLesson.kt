/*
 * Builds an interactive lesson on removing a redundant type conversion. It loads a Go sample, asks
 * the learner to open intention actions, and then asks them to apply the delete-conversion fix.
 * The lesson moves on only when the body of main matches the text without the conversion.
 */
package com.selradex.training.learn.lesson.advanced

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.selradex.training.learn.lesson.findFunction
import com.selradex.training.learn.lesson.getGoFile
import training.dsl.LessonContext
import training.dsl.LessonUtil

class GoRedundantTypeConversionsLesson : GoLesson("Goland2019.2.RedundantTypeConversions",
                                                GoLessonsBundle.message("go.delete.conversion.lesson.name")) {
  override val lessonContent: LessonContext.() -> Unit = {
      prepareSample(loadSample("RedundantTypeConversions.go.sample"))

      text(GoLessonsBundle.message("go.delete.conversion.intro", "https://www.jetbrains.com/help/go/code-inspection.html#redundant-type-conversions"))

      actionTask("ShowIntentionActions") {
        // Places the caret in the sample before the learner opens intentions; the message on the
        // next line is the lambda's last expression, so it becomes the task text.
        caret(6, 42)
        GoLessonsBundle.message("go.delete.conversion.invoke.intentions", code("main"), code("[]byte"), code("[]byte(getData())"), action(it))
      }

      task {
        text(GoLessonsBundle.message("go.apply.fix", strong(GoBundle.message("go.fix.delete.conversion.name")), LessonUtil.rawEnter()))
        stateCheck {
          // A missing Go file or main function yields null, so the exact comparison below is false
          // and the task stays open.
          val function = getGoFile(this)?.let { findFunction(it, "main") }
          val functionText = function?.block?.text
          "{\n\t_ = ioutil.WriteFile(\"./out.txt\", getData(), 0644)\n}" == functionText
        }
      }
    }
}
