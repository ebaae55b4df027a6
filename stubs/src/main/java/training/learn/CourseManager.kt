// Stand-in for the host's learning course framework: the registered learning courses.
package training.learn

import com.intellij.openapi.extensions.ExtensionPointName
import training.learn.course.IftModule
import training.learn.course.LearningCourseBase

class CourseManager private constructor() {
  /** The courses of languages, as registered. */
  val courses: List<LearningCourseBase>
    get() = COURSE_EP.extensionList

  /** The modules of a common (language-independent) course, e.g. "Git"; none when it is not registered. */
  fun findCommonModules(courseId: String): Collection<IftModule> = findCommonCourseById(courseId)?.modules() ?: emptyList()

  fun findCommonCourseById(courseId: String): LearningCourseBase? =
    COMMON_COURSE_EP.extensionList.firstOrNull { it.languageId == courseId }

  companion object {
    private val COURSE_EP = ExtensionPointName<LearningCourseBase>("training.ift.learning.course")
    private val COMMON_COURSE_EP = ExtensionPointName<LearningCourseBase>("training.ift.learning.commonCourse")

    val instance: CourseManager = CourseManager()
  }
}
