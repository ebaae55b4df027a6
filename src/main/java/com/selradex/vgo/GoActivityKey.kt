/*
 * Activity key for Go work, shown under the fixed name golang.
 */
package com.selradex.vgo

import com.intellij.platform.backend.observation.ActivityKey

object GoActivityKey : ActivityKey {
  override val presentableName: String
    get() = "golang"
}
