// Stand-in for the host's learning course framework: small helpers the lessons use.
package training.util

/** Whether the object's string form contains the text (the host matches list items this way). */
@JvmName("isToStringContainsOf")
fun isToStringContains(obj: Any?, string: String): Boolean = obj.toString().contains(string)

fun Any.isToStringContains(string: String): Boolean = toString().contains(string)

/** How a lesson ended: passed or left early. */
class LessonEndInfo(val lessonPassed: Boolean, val currentTaskIndex: Int, val currentVisualIndex: Int)
