// Stand-in for the host's learning course framework: the learning course of a language.
package training.learn.course

import training.lang.LangSupport

abstract class LearningCourseBase(val languageId: String) {
  val langSupport: LangSupport = LangSupport(languageId)

  abstract fun modules(): Collection<IftModule>

  /** Lesson id to the ids of the tips that lead to it. */
  open fun getLessonIdToTipsMap(): Map<String, List<String>> = emptyMap()
}
