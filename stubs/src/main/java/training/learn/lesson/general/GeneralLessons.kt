// Stand-in for the host's learning course framework: the language-independent lessons, on a language's sample.
package training.learn.lesson.general

import training.dsl.LessonContext
import training.dsl.LessonSample
import training.learn.course.KLesson

class SelectLesson(private val sample: LessonSample) : KLesson("Select", "Expand and shrink the code selection") {
  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("EditorSelectWord") { "Press ${action(it)} to select the word at the caret, again to widen the selection." }
    actionTask("EditorUnSelectWord") { "Press ${action(it)} to shrink the selection." }
  }
}

class GotoActionLesson(private val sample: LessonSample) : KLesson("Actions", "Search for actions") {
  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    actionTask("GotoAction") { "Press ${action(it)} and type the name of an action to find and run it." }
  }
}
