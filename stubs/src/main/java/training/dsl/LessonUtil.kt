// Stand-in for the host's learning course framework: helpers for lesson texts and restore checks.
package training.dsl

import javax.swing.KeyStroke

object LessonUtil {
  /** The name of the stand-in host program. */
  val productName: String = "the stand-in IDE"

  /** The Enter key, written as a key. */
  fun rawEnter(): String = rawKeyStroke(KeyStroke.getKeyStroke("ENTER"))

  /** The key stroke written plainly, e.g. [shift alt ENTER]. */
  fun rawKeyStroke(keyStroke: KeyStroke): String = "[" + keyStroke.toString().replace("pressed ", "") + "]"

  /** The action's name (its id here: the stand-in has no action texts). */
  fun actionName(actionId: String): String = actionId

  /** When the task runs: restores it if the sample was edited or the caret moved away. */
  fun TaskContext.restoreIfModifiedOrMoved(sample: LessonSample? = null) {
    triggers.add("<restore if modified or moved>")
  }

  /** Needs the lesson's open editor, which only a running lesson has; the stand-in does not run lessons. */
  fun checkExpectedStateOfEditor(sample: LessonSample, checkPosition: Boolean = true): TaskContext.RestoreNotification? {
    throw UnsupportedOperationException("lessons are built, not run, by the stand-in")
  }
}
