package com.selradex.vgo.mod.inspections.suppression

import java.util.regex.Pattern

// Extracts the first capture group of the pattern found in the comment text.
internal class CommentToolIdMatcher(private val commentText: String) : ((Pattern) -> String?) {
  /**
   * Null when the pattern finds no match or has no first capture group.
   */
  override fun invoke(pattern: Pattern): String? = pattern.toRegex().find(commentText)?.groupValues?.getOrNull(1)
}
