// Stand-in for the host's learning course framework: a lesson's sample text with its caret and selection.
package training.dsl

class LessonSample(val text: String, val startOffset: Int, val selection: Pair<Int, Int>? = null)

/**
 * Reads the `<caret>` and `<select>...</select>` marks out of the text; without a caret mark the caret
 * is at the start.
 */
fun parseLessonSample(text: String): LessonSample {
  var rest = text.replace("\r\n", "\n")
  var selection: Pair<Int, Int>? = null
  val selectStart = rest.indexOf("<select>")
  if (selectStart >= 0) {
    rest = rest.removeRange(selectStart, selectStart + "<select>".length)
    val selectEnd = rest.indexOf("</select>", selectStart)
    if (selectEnd >= 0) {
      rest = rest.removeRange(selectEnd, selectEnd + "</select>".length)
      selection = Pair(selectStart, selectEnd)
    }
  }
  val caret = rest.indexOf("<caret>")
  if (caret >= 0) rest = rest.removeRange(caret, caret + "<caret>".length)
  return LessonSample(rest, if (caret >= 0) caret else selection?.second ?: 0, selection)
}
