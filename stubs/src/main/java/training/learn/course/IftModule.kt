// Stand-in for the host's learning course framework: a module of a learning course, a list of lessons.
package training.learn.course

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowAnchor
import training.lang.LangSupport

abstract class IftModule(val id: String,
                         val name: String,
                         val description: String,
                         primaryLanguage: LangSupport?,
                         moduleType: LessonType,
                         initLessons: () -> List<KLesson>) {
  /** The lessons, created on first use. */
  val lessons: List<KLesson> by lazy { initLessons().onEach { it.module = this } }

  abstract val sampleFilePath: String?

  abstract fun preferredLearnWindowAnchor(project: Project): ToolWindowAnchor
}
