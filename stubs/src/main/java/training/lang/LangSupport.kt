// Stand-in for the host's learning course framework: the lessons' support of a language.
package training.lang

import com.intellij.openapi.wm.ToolWindowAnchor

class LangSupport(val primaryLanguage: String) {
  /** The side the learn window opens on. */
  fun getToolWindowAnchor(): ToolWindowAnchor = ToolWindowAnchor.LEFT
}
