// Stand-in for the host platform: a condition on components that tells its listeners when it changes.
package com.intellij.ui.layout

abstract class ComponentPredicate {
  abstract fun addListener(listener: (Boolean) -> Unit)

  abstract operator fun invoke(): Boolean
}
