// Stand-in for the host platform: reports the text, details and fraction of a running step.
package com.intellij.platform.util.progress

interface RawProgressReporter {
  fun text(text: String?) {
  }

  fun details(details: String?) {
  }

  /**
   * A value in 0..1, or null for an indeterminate step.
   */
  fun fraction(fraction: Double?) {
  }
}
