// Stand-in for the host's learning course framework: a lesson written in the lesson DSL.
package training.learn.course

import com.intellij.openapi.project.Project
import training.dsl.LessonContext
import training.util.LessonEndInfo

abstract class KLesson(val id: String, val name: String) {
  /** Builds the lesson: its sample and its tasks. */
  abstract val lessonContent: LessonContext.() -> Unit

  /** The file the lesson opens; null means the module's file. */
  open val sampleFilePath: String? = null

  /** The module that lists the lesson; null for a lesson no course lists. */
  var module: IftModule? = null

  /** The file the lesson opens: its own, else its module's. */
  val fileName: String?
    get() = sampleFilePath ?: module?.sampleFilePath

  open fun onLessonEnd(project: Project, lessonEndInfo: LessonEndInfo) {
  }
}

enum class LessonType { SCRATCH, SINGLE_EDITOR, PROJECT }
