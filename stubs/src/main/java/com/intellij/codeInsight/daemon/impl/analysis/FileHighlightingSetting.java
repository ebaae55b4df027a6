// Stand-in for the host platform: how much of the highlighting a file gets.
package com.intellij.codeInsight.daemon.impl.analysis;

public enum FileHighlightingSetting {
  /** No highlighting at all. */
  SKIP_HIGHLIGHTING,
  /** Syntax and annotators, but no inspections. */
  SKIP_INSPECTION,
  /** Only the essential (error) highlighting. */
  ESSENTIAL,
  /** Everything. */
  FORCE_HIGHLIGHTING,
  /** No setting of its own. */
  NONE
}
